/*
 * Sends WebView requests through a WebViewAssetLoader and shows the supplied close view when the
 * main page fails to load; the other callbacks only log.
 */
package com.belrevex.oversea.model

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.webkit.WebViewAssetLoader
import com.belrevex.access.log.LogUtils
import com.belrevex.access.open.fastaccess.utils.ResUtils

class PwWebViewClient(val assetLoader: WebViewAssetLoader, val closeView: ImageView?) :
    WebViewClient() {
    private val TAG = "AppWebViewClient"

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        LogUtils.i(TAG, "request:" + request?.url)
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        request?.run {
            return assetLoader.shouldInterceptRequest(request.url)
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // This String-URL overload is the one older WebView versions call, and it applies the same
        // asset lookup.
        url?.run {
            return assetLoader.shouldInterceptRequest(Uri.parse(url))
        }
        return super.shouldInterceptRequest(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        LogUtils.i(TAG, "onPageStarted")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        LogUtils.i(TAG, "onPageFinished $url")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        LogUtils.i(TAG, "onReceivedError")
        // Failures on images, scripts or other subresources are ignored; only a failed main page
        // makes the close button visible so the user can leave.
        if (request?.isForMainFrame == true) {
            closeView?.setImageResource(ResUtils.getDrawableId("hl_web_pw_close"))
            closeView?.visibility = View.VISIBLE
        }
    }
}
