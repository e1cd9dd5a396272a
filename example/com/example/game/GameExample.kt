package com.example.game

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the example game under Robolectric, its Android host, and plays the player: it taps the
 * first channel of the picker, Google Play, whose stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class GameExample {
    @Test
    fun play() {
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(com.belrevex.access.hlpay.R.id.hl_rv_pay_dialog)
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        println("player taps Google Play")
        list.getChildAt(0).findViewById<View>(com.access.hlbase.R.id.hl_button_layout).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (game.paymentResult == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
