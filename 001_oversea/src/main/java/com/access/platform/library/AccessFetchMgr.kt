package com.access.platform.library

import com.belrevex.access.open.fastaccess.channel.AbsActivityManager

class AccessFetchMgr private constructor() {

    companion object {
        private val INSTANCE = AccessFetchMgr()

        @JvmStatic
        fun fetchInstance() = INSTANCE
    }

    /**
     * The app's string resource of that name in the current locale, or "" when there is none.
     */
    fun LocalizationDes(key: String): String {
        val activity = AbsActivityManager.getInstance().getCurrentActivity() ?: return ""
        val id = activity.resources.getIdentifier(key, "string", activity.packageName)
        return if (id == 0) "" else activity.getString(id)
    }
}
