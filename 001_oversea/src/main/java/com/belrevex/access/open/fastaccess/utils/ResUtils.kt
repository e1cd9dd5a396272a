package com.belrevex.access.open.fastaccess.utils

import com.belrevex.access.open.fastaccess.channel.AbsActivityManager

object ResUtils {
    /**
     * The app's drawable of that name, or 0 when there is none or no activity is open.
     */
    @JvmStatic
    fun getDrawableId(name: String): Int {
        val activity = AbsActivityManager.getInstance().getCurrentActivity() ?: return 0
        return activity.resources.getIdentifier(name, "drawable", activity.packageName)
    }
}
