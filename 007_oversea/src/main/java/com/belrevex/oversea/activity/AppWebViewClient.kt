/*
 * Logs WebView navigation and load events, and cancels any load whose certificate fails
 * validation. Every other callback logs first and then defers to the default WebViewClient
 * behaviour.
 */
package com.belrevex.oversea.activity

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.belrevex.access.log.LogUtils

class AppWebViewClient : WebViewClient() {

    private val TAG = "AppWebViewClient"

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // The SslError is logged through its toString before the load is cancelled, so the log
        // records why the page was refused; a null handler skips the cancel.
        LogUtils.i(TAG, "broserActivity onReceivedSslError:$error")
        // Refuse to load pages whose certificate fails validation
        handler?.cancel()
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        LogUtils.i(TAG, "broserActivity onReceivedError:$error")
        // Errors are only logged here, and the superclass call keeps the default handling.
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        LogUtils.i(TAG, "broserActivity onReceivedHttpError:$errorResponse")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * Returning the superclass result leaves each URL to be loaded by the WebView itself, so only
     * the log is added; a null request logs the text null.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        LogUtils.i(TAG, "request:${request?.url}")
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        LogUtils.i(TAG, "onPageStarted")
    }

    /**
     * The finished URL is logged so it can be paired with the earlier request and onPageStarted
     * lines.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        LogUtils.i(TAG, "onPageFinished $url")
    }
}
