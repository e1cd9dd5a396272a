/*
 * Builds HLButton under Robolectric, either from XML attributes or through its setters. It reads
 * back the title view, the icon drawables and the pressed and normal colors of the state-list
 * background on its inner layout. It also checks that clicks on that layout reach the listener
 * only while the button is clickable.
 */
package com.belrevex.oversea.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.access.hlbase.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HLButtonTest {
    private val context = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun HLButton.colors(): Pair<Int, Int> {
        val states = findViewById<View>(R.id.hl_button_layout).background as StateListDrawable
        // Looks up the drawable for a given state set and reads its GradientDrawable color. The
        // empty set finds the entry used when no state is active, so it gives the normal color.
        val color = { set: IntArray -> (states.getStateDrawable(states.findStateDrawableIndex(set)) as GradientDrawable).color!!.defaultColor }
        return color(intArrayOf(android.R.attr.state_pressed)) to color(intArrayOf())
    }

    private fun HLButton.text() = findViewById<TextView>(R.id.hl_button_tv)
    /**
     * Icons are compared by the resource id that the shadow records for each drawable it creates.
     */
    private fun HLButton.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun attrsShowAndPressedShadeIsEightyPercent() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.titleText, "PAYPAL")
            .addAttribute(R.attr.titleTextColor, "#ff0000")
            .addAttribute(R.attr.icon_left, "@drawable/hl_close")
            .addAttribute(R.attr.background_color, "#6496c8")
            .build()
        val button = HLButton(context, attrs)
        assertEquals("PAYPAL", button.text().text.toString())
        assertEquals(Color.RED, button.text().currentTextColor)
        assertEquals(R.drawable.hl_close, button.icon(R.id.hl_button_left))
        // The pressed color is 80% of each channel of the normal color, so 100, 150 and 200 become
        // 80, 120 and 160.
        assertEquals(Color.rgb(80, 120, 160) to Color.rgb(100, 150, 200), button.colors())
    }

    @Test
    fun clicksReachTheListenerOnlyWhileClickable() {
        val button = HLButton(context)
        var clicks = 0
        button.setBtnClickListener(object : HLButton.OnButtonClickListener {
            override fun click() { clicks++ }
        })
        val layout = button.findViewById<View>(R.id.hl_button_layout)
        layout.performClick()
        // Turning off clickable on the outer button must stop the inner layout's click from
        // reaching the listener.
        button.isClickable = false
        layout.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun settersShow() {
        val button = HLButton(context)
        button.setTitle("MOL")
        button.setTitleColor(android.R.color.white)
        button.setLeftImg(R.drawable.hl_close)
        button.setRightImg(R.drawable.hl_back)
        button.setBackground(android.R.color.white, 40f, 8f)
        assertEquals("MOL", button.text().text.toString())
        assertEquals(Color.WHITE, button.text().currentTextColor)
        assertEquals(R.drawable.hl_close, button.icon(R.id.hl_button_left))
        assertEquals(R.drawable.hl_back, button.icon(R.id.hl_button_right))
        // White at 80% gives 204 per channel, since 255 × 0.8 = 204.
        assertEquals(Color.rgb(204, 204, 204) to Color.WHITE, button.colors())
        val density = context.resources.displayMetrics.density
        // The 40 passed to setBackground is the height in dp, converted as ScreenUtils does: dp
        // times density plus 0.5, truncated.
        assertEquals((40 * density + 0.5f).toInt(), button.findViewById<View>(R.id.hl_button_layout).layoutParams.height)
    }
}
