/*
 * Connects a payment web page to native code. The page calls one of three methods, and each one
 * closes the hosting activity. Only the success path parses the JSON, records the result and
 * finishes the order.
 */
package com.belrevex.oversea.model

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.access.platform.library.AccessPayMgr
import com.alibaba.fastjson.JSONObject
import com.belrevex.access.log.LogUtils
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager

class PayJavaScriptInterface(val activity: Activity, private val payType: String) {

    @JavascriptInterface
    fun PaySuccess(jsonStr: String) {
        AbsActivityManager.getInstance().pushActivity(activity)
        activity.finish()
        LogUtils.i("Web Result", "jsonStr:$jsonStr")
        // Empty JSON skips order handling; the activity has already been closed above.
        if (!TextUtils.isEmpty(jsonStr)) {
            val jsonParams = JSONObject.parseObject(jsonStr)
            val orderId = jsonParams.getString("orderId")
            // Order calls run on a pooled thread instead of the JavaScript bridge thread. The
            // result and order id are stored before FinishOptOrder uses that id.
            ThreadPoolManager.CACHED_EXECUTOR.execute {
                AccessPayMgr.payInstance().OptionalOrderInfo("payResult", jsonStr)
                AccessPayMgr.payInstance().OptionalOrderInfo("optOrderId", orderId)
                AccessPayMgr.payInstance().FinishOptOrder(orderId)
            }
        }
    }

    @JavascriptInterface
    fun PayResult(jsonStr: String) {
        LogUtils.i("Web Result", "jsonStr:$jsonStr")
        activity.finish()
    }

    @JavascriptInterface
    fun PayFailure() {
        // The failure is reported under the channel given at construction, always with the same
        // fixed message.
        AccessPayMgr.payInstance().PaymentFailure(payType, "unkown error!")
        activity.finish()
    }
}
