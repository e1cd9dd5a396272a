/*
 * Base activity for full-screen web pages. It supplies the shared webview layout, places the close
 * or back button under the status bar depending on orientation, configures the WebView with
 * JavaScript and DOM storage, and loads the subclass URL. Subclasses provide the URL and the
 * object exposed to page scripts, and may replace the WebViewClient or hide the close button.
 * Chrome-client progress drives a bar that hides at 100, and both close and back finish the
 * activity.
 */
package com.belrevex.oversea.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import com.access.hlbase.R
import com.belrevex.access.log.LogUtils

abstract class BaseWebViewActivity : BaseActivity() {

    /**
     * Views are found lazily on first access, which must come after setContentView; BaseActivity
     * calls initView only after that point.
     */
    protected val mWebView: WebView? by lazy {
        findViewById<WebView?>(R.id.hl_wv_webview)
    }
    protected val mCloseView: ImageView? by lazy {
        findViewById<ImageView?>(R.id.hl_wv_close)
    }
    private val mBackView: ImageView? by lazy {
        findViewById<ImageView?>(R.id.hl_wv_back)
    }
    private val mProgressBar: ProgressBar? by lazy {
        findViewById<ProgressBar?>(R.id.hl_wv_pb)
    }

    private val TAG = "BaseWebViewActivity"

    override fun getLayoutId(): Int {
        return R.layout.hl_webview
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun initView() {
        val orientation = resources.configuration.orientation
        val statusBarHeight = getStatusBarHeight()
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: the close button is pushed down by the status bar height and the back
            // button is hidden.
            val layoutParam = mCloseView?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParam.topMargin = statusBarHeight
            mCloseView?.layoutParams = layoutParam
            mBackView?.visibility = View.GONE
        } else {
            // Landscape: back replaces close and gets the status bar offset as its top margin,
            // along with a click listener.
            mCloseView?.visibility = View.GONE
            val layoutParam = mBackView?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParam.topMargin = statusBarHeight
            mBackView?.visibility = View.VISIBLE
            setOnClickListener(mBackView)
        }
        // In landscape the close button stays hidden even when this returns true, because it was
        // already set to GONE above and only the listener is attached here.
        if (showDisPlayedClosed()) {
            setOnClickListener(mCloseView)
        } else {
            mCloseView?.visibility = View.GONE
        }
        val centerUrl = getUrl()
        // Page scripts reach the subclass object under the name injectJavaMethod; it is registered
        // before loadUrl so the first page can already use it.
        mWebView?.addJavascriptInterface(getJavaScriptInterface(), "injectJavaMethod")
        mWebView?.let { webView ->
            webView.settings.domStorageEnabled = true
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false
            //设置Web视图
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webView.settings.javaScriptEnabled = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.webViewClient = getCustomWebViewClient()
            webView.webChromeClient = object : WebChromeClient() {

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    LogUtils.i(TAG, "loadWebViewPage progress:" + newProgress)
                    // At 100 the bar hides, and below that it shows; the animated setProgress is
                    // called only on API 24 and later, so on older versions the bar shows without
                    // its value changing.
                    if (newProgress == 100) {
                        mProgressBar?.visibility = View.GONE
                    } else {
                        mProgressBar?.visibility = View.VISIBLE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mProgressBar?.setProgress(newProgress, true)
                        }
                    }
                }
            }
            // A null URL leaves the WebView configured but blank.
            centerUrl?.let {
                LogUtils.i(TAG, "url:$it")
                webView.loadUrl(it)
            }
        }
    }

    abstract fun getJavaScriptInterface(): Any

    protected open fun getCustomWebViewClient(): WebViewClient {
        return AppWebViewClient()
    }

    open fun showDisPlayedClosed() = true

    abstract fun getUrl(): String?

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // These ids match the close and back views registered in initView, and both simply close
        // this screen.
        when (v.id) {
            R.id.hl_wv_close -> {
                finish()
            }
            R.id.hl_wv_back -> {
                finish()
            }
        }
    }

}
