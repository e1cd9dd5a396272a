/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel for positive values: 3 dp
 * at density 1.5 is 4.5, and adding 0.5 gives 5 px.
 */
package com.belrevex.access.open.fastaccess.utils

import android.content.Context

object ScreenUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
