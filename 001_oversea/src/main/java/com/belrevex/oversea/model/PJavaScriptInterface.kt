/*
 * Bridges JavaScript in a payment WebView page to the native pay manager. Each
 * @JavascriptInterface method is called by the page and reports an outcome or starts a pay channel
 * through AccessPayMgr, and every method except OpenUrl then finishes the hosting activity. The
 * WebView calls these methods on a background thread, so only the browser launch in OpenUrl is
 * moved onto the UI thread. Success reports are pushed to ThreadPoolManager's cached executor,
 * while failures are reported directly. Payloads are JSON strings parsed with fastjson, where an
 * absent key reads as null and TextUtils.isEmpty treats it as empty.
 */
package com.belrevex.oversea.model

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.access.platform.library.AccessPayMgr
import com.access.platform.library.model.PayType
import com.alibaba.fastjson.JSONObject
import com.belrevex.access.log.LogUtils
import com.belrevex.access.open.fastaccess.utils.ThreadPoolManager

/**
 * Holds the activity that hosts the WebView; the callbacks close it once their work is queued or
 * done.
 */
class PJavaScriptInterface(val activity: Activity) {
    @JavascriptInterface
    fun ClosePage() {
        LogUtils.i("Web ClosePage")
        // The isFinishing guard means a repeat call after the page has begun closing reports no
        // second failure.
        if(!activity.isFinishing) {
            AccessPayMgr.payInstance().PaymentFailure(PayType.UNKNOWN, "Close PageView")
            activity.finish()
        }

    }

    /**
     * Starts the channel before the isFinishing check, so the start still happens when the
     * activity is already finishing.
     */
    @JavascriptInterface
    fun OpenPay(payChannel: String) {
        LogUtils.i("Web OpenPay", "jsonStr:$payChannel")
        AccessPayMgr.payInstance().StartPayChannel(PayType.GooglePay)
        if(!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Expects JSON like {"type":"InApp","data":"<url>"}. InApp opens the url in a new
     * PwWebViewActivity, and Browser hands it to an external ACTION_VIEW handler. An empty type or
     * data, or any other type, is ignored, and this page stays open.
     */
    @JavascriptInterface
    fun OpenUrl(jsonStr: String) {
        LogUtils.i("Web OpenUrl", "jsonStr:$jsonStr")
        if(jsonStr.isNotEmpty()) {
            val jsonParams = JSONObject.parseObject(jsonStr)
            val type = jsonParams.getString("type")
            val data = jsonParams.getString("data")
            if(!TextUtils.isEmpty(type)) {
                if(!TextUtils.isEmpty(data)) {
                    if("InApp" == type) {
                        PwWebViewActivity.startPay(activity, "", data)
                    }
                    else if("Browser" == type) {
                        // startActivity is posted to the UI thread because this method runs on the
                        // WebView's bridge thread.
                        activity.runOnUiThread {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                            // resolveActivity is null when no installed app can show the url;
                            // startActivity would otherwise throw.
                            if (intent.resolveActivity(activity.packageManager) != null) {
                                activity.startActivity(intent)
                            }
                            else {
                                LogUtils.i("start mode error!")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: {"success":"true","orderId":"A1","payChannel":"X","payPrice":"9.99"} reports
     * PaymentSuccess("X", {orderId=A1, payPrice=9.99}) on the executor. When "success" is "false",
     * PaymentFailure gets the raw JSON as its reason, or UNKNOWN when payChannel is missing. A
     * true result without orderId or payChannel reports nothing, and so does any other success
     * value.
     */
    @JavascriptInterface
    fun PayResult(jsonStr: String) {
        LogUtils.i("Web Result", "jsonStr:$jsonStr")
        if(!TextUtils.isEmpty(jsonStr)){
            val jsonParams = JSONObject.parseObject(jsonStr)
            val result = jsonParams.getString("success")
            val payChannel = jsonParams.getString("payChannel")
            val payPrice = jsonParams.getString("payPrice")
            if("true" == result) {
                val orderId = jsonParams.getString("orderId")
                if(!TextUtils.isEmpty(orderId)) {
                    if(!TextUtils.isEmpty(payChannel)){
                        // PaymentSuccess runs on the cached executor, so the finish below does not
                        // wait for it.
                        ThreadPoolManager.CACHED_EXECUTOR.execute{
                            val optInfo = HashMap<String, Any>()
                            optInfo["orderId"] = orderId
                            optInfo["payPrice"] = payPrice
                            AccessPayMgr.payInstance().PaymentSuccess(payChannel, optInfo)
                        }

                    }
                }
            }
            else if("false" == result) {
                if(!TextUtils.isEmpty(payChannel)){
                    AccessPayMgr.payInstance().PaymentFailure(payChannel, jsonStr)
                }
                else {
                    AccessPayMgr.payInstance().PaymentFailure(PayType.UNKNOWN, "pay error!")
                }
            }
        }
        // Reached for every payload, including empty or unrecognised ones, so the page closes
        // unless it is already finishing.
        if(!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Stores the raw JSON and its orderId as optional order info, then finishes that order. All
     * three calls run in one executor task, so they keep this order.
     */
    @JavascriptInterface
    fun PaySuccess(jsonStr: String) {
        LogUtils.i("Web Result PaySuccess", "jsonStr:$jsonStr")
        if(!TextUtils.isEmpty(jsonStr)){
            val jsonParams = JSONObject.parseObject(jsonStr)
            val orderId = jsonParams.getString("orderId")
            ThreadPoolManager.CACHED_EXECUTOR.execute{
                AccessPayMgr.payInstance().OptionalOrderInfo("payResult", jsonStr)
                AccessPayMgr.payInstance().OptionalOrderInfo("optOrderId", orderId)
                AccessPayMgr.payInstance().FinishOptOrder(orderId)
            }
        }
        if(!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Takes no arguments, so the failure is reported with fixed placeholder channel and reason
     * text.
     */
    @JavascriptInterface
    fun PayFailure() {
        LogUtils.i("Web PayFailure")
        AccessPayMgr.payInstance().PaymentFailure("unkown", "unkown error!")
        if(!activity.isFinishing) {
            activity.finish()
        }
    }

}
