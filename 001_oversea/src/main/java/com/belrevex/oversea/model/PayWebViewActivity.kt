/*
 * Opens a payment URL in a web view with PayJavaScriptInterface attached. startPay writes the
 * channel to a companion field that getJavaScriptInterface reads later, so startPay must run
 * first.
 */
package com.belrevex.oversea.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.belrevex.oversea.activity.BaseWebViewActivity

class PayWebViewActivity : BaseWebViewActivity() {

    companion object {
        private lateinit var channelPay: String
        private const val INTENT_KEY_PAY_URL = "purchaseUrl"
        fun startPay(context: Context, channel: String, url: String) {
            // The channel is stored before the empty-URL check, so it is kept even when nothing
            // launches.
            channelPay = channel
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, PayWebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_PAY_URL, url)
            // A context that is not an activity has no task, so the new-task flag is needed.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun showDisPlayedClosed(): Boolean {
        return false
    }

    override fun getJavaScriptInterface(): Any {
        return PayJavaScriptInterface(this, channelPay)
    }

    override fun getUrl(): String? {
        return getString(INTENT_KEY_PAY_URL)
    }

}
