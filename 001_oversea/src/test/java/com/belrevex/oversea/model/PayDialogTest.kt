/*
 * Drives PayUtils' channel dialogs and its startCustom launcher as a player would: it shows a
 * dialog, taps views in it and checks which activity was started or which result the game's
 * listener received. queryGem records itemId and purchaseUrl in AccessPayMgr and queries gem_1, so
 * both the Google Play path and the web page path have what they read. A web channel is recognised
 * by an intent for PwWebViewActivity carrying purchaseUrl, and Google Play by the onCancel!
 * failure of an unpaid purchase.
 */
package com.belrevex.oversea.model

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.access.platform.library.AccessPayMgr
import com.access.platform.library.model.PayType
import com.belrevex.access.hlpay.R
import com.belrevex.oversea.listener.PayProductInfo
import com.belrevex.oversea.listener.ProductCallback
import com.belrevex.oversea.view.HLButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PayDialogTest : PayTestBase() {
    private val url = "https://pay.example.com/order/42"

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Waits for a started intent, checks that it targets PwWebViewActivity and returns its
     * purchaseUrl extra; nextStartedActivity takes the intent off the queue, so later calls see
     * only newer ones.
     */
    private fun startedUrl(): String? {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PwWebViewActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra("purchaseUrl")
    }

    private fun queryGem() {
        // StartPayChannel reads itemId for GooglePay and purchaseUrl for every other channel, so
        // both are set.
        AccessPayMgr.payInstance().OptionalOrderInfo("itemId", "gem_1")
        AccessPayMgr.payInstance().OptionalOrderInfo("purchaseUrl", url)
        PayUtils.queryGoodsInfo(activity, listOf("gem_1"), object : ProductCallback {
            override fun onProductInfo(productInfos: List<PayProductInfo>) {}
            override fun onFail(reason: String) {}
        })
    }

    private fun showChannels(): List<HLButton> {
        // UNKNOWN is passed to show that it gets no button.
        PayUtils.checkPayChannel(activity, "Choose a payment", listOf(PayType.GooglePay, PayType.PAYPAL, PayType.UNKNOWN))
        // With a condition already true, waitFor just idles the main looper once so the posted
        // dialog is shown.
        waitFor { true }
        val dialog = latestDialog()
        assertEquals("Choose a payment", dialog.findViewById<TextView>(R.id.hl_tv_pay_dialog).text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.hl_rv_pay_dialog)
        // RecyclerView only creates item views when laid out, so the list is measured and laid out
        // by hand at 1000 by 1000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        // Each child is one channel button, in the order of the types passed in.
        return (0 until list.childCount).map { list.getChildAt(it) as HLButton }
    }

    private fun HLButton.tap() = findViewById<View>(com.access.hlbase.R.id.hl_button_layout).performClick()

    @Test
    fun channelPickerShowsKnownTypesAndStartsTheTappedOne() {
        queryGem()
        val buttons = showChannels()
        // Button labels are the PayType names, not their desc texts.
        assertEquals(listOf("GooglePay", "PAYPAL"),
            buttons.map { it.findViewById<TextView>(com.access.hlbase.R.id.hl_button_tv).text.toString() })
        // PAYPAL's icon is checked by the resource id its drawable was created from.
        assertEquals(R.drawable.hl_paypal_p_icon, shadowOf(buttons[1].findViewById<android.widget.ImageView>(
            com.access.hlbase.R.id.hl_button_left).drawable).createdFromResId)

        buttons[1].tap()
        // Tapping PAYPAL opens the web page with the recorded purchaseUrl and dismisses the
        // picker.
        assertEquals(url, startedUrl())
        assertFalse(latestDialog().isShowing)

        showChannels()[0].tap()
        // Tapping GooglePay starts Google Play, where the unpaid purchase fails with onCancel!.
        expectResults("failed:onCancel!")

        showChannels()
        latestDialog().findViewById<View>(R.id.hl_close_pay_dialog).performClick()
        // Closing the picker without a choice reaches the listener as onFailed with cancel pay!,
        // not as onCancel.
        expectResults("failed:cancel pay!")
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun googleOrOtherPickerUsesTheGameTextsAndStartsEither() {
        queryGem()
        PayUtils.startOtherCheck(activity)
        var dialog = latestDialog()
        assertEquals("Pay by wallet", dialog.findViewById<TextView>(R.id.hl_custom_dialog_wallet).text.toString())
        val discount = dialog.findViewById<TextView>(R.id.hl_custom_dialog_discount)
        assertEquals("-20%", discount.text.toString())
        assertEquals(0xFF00AA00.toInt(), discount.currentTextColor)

        // The other option opens the web page with the recorded purchaseUrl, like the PAYPAL
        // button.
        dialog.findViewById<View>(R.id.hl_custom_dialog_other).performClick()
        assertEquals(url, startedUrl())

        PayUtils.startOtherCheck(activity)
        // The google option starts Google Play, which fails unpaid with onCancel!.
        latestDialog().findViewById<View>(R.id.hl_custom_dialog_google).performClick()
        expectResults("failed:onCancel!")

        PayUtils.startOtherCheck(activity)
        dialog = latestDialog()
        // The saved reference checks that closing dismisses this same dialog.
        dialog.findViewById<View>(R.id.hl_close_custom_dialog).performClick()
        expectResults("failed:cancel pay!")
        assertFalse(dialog.isShowing)
    }

    @Test
    fun customChannelOpensItsPageOrTheWallet() {
        // Without purchaseUrl in the map, startCustom reports url is empty! as a failure.
        PayUtils.startCustom(activity, PayType.MYCARD, emptyMap())
        expectResults("failed:url is empty!")

        // MYCARD and XSOLLA both open the web payment page with the given URL.
        PayUtils.startCustom(activity, PayType.MYCARD, mapOf("purchaseUrl" to url))
        assertEquals(url, startedUrl())
        PayUtils.startCustom(activity, PayType.XSOLLA, mapOf("purchaseUrl" to url))
        assertEquals(url, startedUrl())

        // CATAPPULT instead starts an ACTION_VIEW intent on the URL for a result, with no target
        // package while no wallet app is installed.
        PayUtils.startCustom(activity, PayType.CATAPPULT, mapOf("purchaseUrl" to url))
        var started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(10003, started.requestCode)
        assertEquals(Intent.ACTION_VIEW, started.intent.action)
        assertEquals(url, started.intent.dataString)
        assertNull(started.intent.`package`)

        // With the wallet installed the intent is aimed at it.
        val pm = shadowOf(activity.packageManager)
        // Once com.appcoins.wallet is installed and resolves ACTION_VIEW, startCustom aims the
        // intent at that package.
        pm.installPackage(PackageInfo().apply { packageName = "com.appcoins.wallet" })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW), ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.appcoins.wallet"; name = "Wallet" }
        })
        PayUtils.startCustom(activity, PayType.CATAPPULT, mapOf("purchaseUrl" to url))
        started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.appcoins.wallet", started.intent.`package`)
    }
}
