/*
 * Rejects clicks that come too soon after the last accepted one, using one synchronized timestamp
 * shared across the process.
 */
package com.belrevex.oversea.handler

object SingleClickAspect {
    private var lastClickTime: Long = 0

    // 距上次记录的点击不足 interval 毫秒时视为重复点击
    @JvmStatic
    @Synchronized
    fun isFastClick(interval: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val isFastClick = currentTime - lastClickTime < interval

        return if (isFastClick) {
            true
        } else {
            // Rejected clicks leave the time unchanged: with interval 500, clicks at 0, 300 and
            // 600 accept 0 and 600.
            lastClickTime = currentTime
            false
        }
    }

}
