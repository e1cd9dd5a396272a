/*
 * Hosts a payment page in a WebView. startPay stores the channel and launches the activity with
 * the URL as an extra, and getUrl reads that URL back. The client from getCustomWebViewClient
 * serves /assets/ paths from the app package through assetLoader. The close button stays hidden
 * until PwWebViewClient shows it after a main-frame load error, and tapping it reports a payment
 * failure and then finishes.
 */
package com.belrevex.oversea.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import com.access.hlbase.R
import com.access.platform.library.AccessPayMgr
import com.access.platform.library.model.PayType
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager
import com.belrevex.oversea.activity.BaseWebViewActivity

class PwWebViewActivity : BaseWebViewActivity() {
    private lateinit var assetLoader: WebViewAssetLoader


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AbsActivityManager.getInstance().popActivity(this)
    }

    override fun initView() {
        // assetLoader is lateinit and getCustomWebViewClient reads it, so it is built before the
        // base setup in case that setup asks for the client.
        setupAssetLoader()
        super.initView()
        mCloseView?.visibility = View.GONE
    }

    private fun setupAssetLoader() {
        assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
            .build()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.hl_wv_close -> {
                AccessPayMgr.payInstance().PaymentFailure(PayType.UNKNOWN, "open url error!")
                finish()
            }
        }
    }

    /**
     * There is no super call, so back only steps through WebView history; with no history it does
     * nothing and the activity stays open.
     */
    override fun onBackPressed() {
        if (mWebView?.canGoBack() == true) {
            mWebView?.goBack()
        }
    }

    override fun showDisPlayedClosed(): Boolean {
        return true
    }

    override fun getJavaScriptInterface(): Any {
        return PJavaScriptInterface(this)
    }

    override fun getUrl(): String? {
        return getString(INTENT_KEY_PAY_URL)
    }

    override fun getCustomWebViewClient(): WebViewClient {
        return PwWebViewClient(assetLoader, mCloseView)
    }

    companion object {
        private var channelPay: String? = null
        private const val INTENT_KEY_PAY_URL = "purchaseUrl"

        fun startPay(context: Context, channel: String, url: String) {
            channelPay = channel
            // An empty URL launches nothing, but channelPay has already been overwritten by then.
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, PwWebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_PAY_URL, url)
            // Starting an activity from a non-Activity context, such as the application, requires
            // a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
