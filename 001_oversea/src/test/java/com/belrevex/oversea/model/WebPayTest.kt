/*
 * Tests the two web payment screens, PwWebViewActivity and PayWebViewActivity, by starting them
 * from the game activity as the SDK does and then calling the JavaScript bridge each page
 * registers as injectJavaMethod. Each bridge call is checked through the results PayTestBase
 * records, AccessPayMgr's order map and whether the page finishes. WebViewClient and
 * WebChromeClient callbacks are fed by hand to cover asset loading, load errors and progress, and
 * an orientation qualifier gives the landscape layout.
 */
package com.belrevex.oversea.model

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.access.hlbase.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class WebPayTest : PayTestBase() {
    private val url = "https://pay.example.com/order/42"

    /** Starts the page the way the SDK does, then builds the activity from the intent it started. */
    private fun <T : Activity> open(type: Class<T>, start: () -> Unit): T {
        start()
        // startPay only queues an intent on the game activity; building the screen from that
        // intent runs its onCreate with the extras the SDK set.
        return Robolectric.buildActivity(type, shadowOf(activity).nextStartedActivity).setup().get()
    }

    private fun pwPage() = open(PwWebViewActivity::class.java) { PwWebViewActivity.startPay(activity, "MYCARD", url) }
    private fun <V : View> Activity.view(id: Int): V = findViewById(id)
    private fun Activity.webView() = findViewById<WebView>(R.id.hl_wv_webview)
    /**
     * The page's bridge object, registered on its WebView under the name injectJavaMethod.
     */
    private fun Activity.script() = shadowOf(webView()).getJavascriptInterface("injectJavaMethod")

    @Test
    fun paymentPageScriptsReachThePayManager() {
        var page = pwPage()
        // The page loads the purchaseUrl it was started with.
        assertEquals(url, shadowOf(page.webView()).lastLoadedUrl)
        val js = page.script() as PJavaScriptInterface
        // A result with success true reports success to the game and finishes the page.
        js.PayResult("""{"success":"true","orderId":"o-1","payChannel":"PAYPAL","payPrice":"1.99"}""")
        expectResults("success")
        assertTrue(page.isFinishing)

        page = pwPage()
        (page.script() as PJavaScriptInterface).PaySuccess("""{"orderId":"o-2"}""")
        expectResults("success")
        // PaySuccess stores the JSON's orderId as optOrderId and reports success.
        assertEquals("o-2", orderInfo()["optOrderId"])
        assertTrue(page.isFinishing)

        page = pwPage()
        (page.script() as PJavaScriptInterface).ClosePage()
        // Closing from the page counts as a failure with reason Close PageView, not as a cancel.
        expectResults("failed:Close PageView")
        assertTrue(page.isFinishing)
    }

    @Test
    fun scriptResultBranches() {
        val js = pwPage().script() as PJavaScriptInterface
        val failed = """{"success":"false","payChannel":"PAYPAL"}"""
        // A failed result that names a payChannel reports the whole JSON as the reason.
        js.PayResult(failed)
        expectResults("failed:$failed")
        // With an empty or missing payChannel the reason is pay error! instead.
        js.PayResult("""{"success":"false","payChannel":""}""")
        expectResults("failed:pay error!")
        js.PayResult("""{"success":"false"}""")
        expectResults("failed:pay error!")
        // This success result adds no entry to results; the only one expected afterwards is
        // PayFailure's unkown error!.
        js.PayResult("""{"success":"true","payChannel":"PAYPAL"}""")
        js.PayFailure()
        expectResults("failed:unkown error!")

        // An InApp URL opens another payment page from the game activity, with that URL as its
        // purchaseUrl.
        js.OpenUrl("""{"type":"InApp","data":"https://pay.example.com/next"}""")
        assertEquals("https://pay.example.com/next", shadowOf(activity).nextStartedActivity.getStringExtra("purchaseUrl"))
        // A browser that resolves ACTION_VIEW for the URL is registered, so the Browser type has
        // an app to open it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        val page = pwPage()
        (page.script() as PJavaScriptInterface).OpenUrl("""{"type":"Browser","data":"https://example.com"}""")
        // Idles the main looper once before the page's started intent is read.
        waitFor { true }
        // A Browser URL is opened from the page activity, not from the game activity.
        assertEquals("https://example.com", shadowOf(page).nextStartedActivity.dataString)
    }

    @Test
    fun assetsAreServedAndAFailedPageShowsTheCloseButton() {
        val page = pwPage()
        val close = page.view<ImageView>(R.id.hl_wv_close)
        // The close button stays hidden until a load fails.
        assertEquals(View.GONE, close.visibility)
        val client = shadowOf(page.webView()).webViewClient
        // Requests to the appassets.androidplatform.net host are answered from the app's assets,
        // so the response carries data.
        assertNotNull(client.shouldInterceptRequest(page.webView(), "https://appassets.androidplatform.net/assets/pay/page.html")?.data)

        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(this@WebPayTest.url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A load error on the main frame reveals the close button.
        client.onReceivedError(page.webView(), request, error)
        assertEquals(View.VISIBLE, close.visibility)
        // The icon is compared by resource id, taken from the pay module's R.
        assertEquals(com.belrevex.access.hlpay.R.drawable.hl_web_pw_close, shadowOf(close.drawable!!).createdFromResId)
        close.performClick()
        // Closing after an error reports open url error! and finishes the page.
        expectResults("failed:open url error!")
        assertTrue(page.isFinishing)
    }

    @Test
    fun backWalksWebHistory() {
        val page = pwPage()
        // With two history entries, two back presses call goBack once and still leave the page
        // open.
        shadowOf(page.webView()).pushEntryToHistory(url)
        shadowOf(page.webView()).pushEntryToHistory("https://pay.example.com/step2")
        page.onBackPressed()
        page.onBackPressed()
        assertEquals(1, shadowOf(page.webView()).goBackInvocations)
        assertFalse(page.isFinishing)
    }

    @Test
    fun simplePageFinishesOrFailsTheOrder() {
        // PayWebViewActivity loads the URL too, but its bridge is a PayJavaScriptInterface.
        var page = open(PayWebViewActivity::class.java) { PayWebViewActivity.startPay(activity, "PAYPAL", url) }
        assertEquals(url, shadowOf(page.webView()).lastLoadedUrl)
        assertEquals(View.GONE, page.view<View>(R.id.hl_wv_close).visibility)
        (page.script() as PayJavaScriptInterface).PayFailure()
        expectResults("failed:unkown error!")
        // PayFailure reports unkown error! and finishes this page as well.
        assertTrue(page.isFinishing)

        page = open(PayWebViewActivity::class.java) { PayWebViewActivity.startPay(activity, "PAYPAL", url) }
        (page.script() as PayJavaScriptInterface).PaySuccess("""{"orderId":"o-3"}""")
        expectResults("success")
        assertEquals("o-3", orderInfo()["optOrderId"])
    }

    @Test
    fun baseScreenIsFullScreenWithCloseInPortrait() {
        val page = pwPage()
        val close = page.view<View>(R.id.hl_wv_close)
        // In portrait the close button's top margin equals the status bar height, which keeps it
        // below the bar on the full-screen page.
        assertEquals(page.getStatusBarHeight(), (close.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(View.GONE, page.view<View>(R.id.hl_wv_back).visibility)
        // Content is laid out into display cutouts on the short edges.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            page.window.attributes.layoutInDisplayCutoutMode)
        // page.getString returns the purchaseUrl extra the page was started with.
        assertEquals(url, page.getString("purchaseUrl"))

        val progress = page.view<ProgressBar>(R.id.hl_wv_pb)
        val chrome = shadowOf(page.webView()).webChromeClient
        // Below 100 the progress bar is shown with the value; at 100 it is hidden.
        chrome.onProgressChanged(page.webView(), 40)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(40, progress.progress)
        chrome.onProgressChanged(page.webView(), 100)
        assertEquals(View.GONE, progress.visibility)

        val other = pwPage()
        // finishAllActivity finishes the other open page too, not only the one it is called on.
        page.finishAllActivity()
        assertTrue(page.isFinishing && other.isFinishing)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeShowsBackWhichCloses() {
        // In the landscape configuration the back view shows instead of close, and tapping it
        // finishes the page.
        val page = open(PayWebViewActivity::class.java) { PayWebViewActivity.startPay(activity, "PAYPAL", url) }
        val back = page.view<View>(R.id.hl_wv_back)
        assertEquals(View.VISIBLE, back.visibility)
        assertEquals(View.GONE, page.view<View>(R.id.hl_wv_close).visibility)
        back.performClick()
        assertTrue(page.isFinishing)
    }
}
