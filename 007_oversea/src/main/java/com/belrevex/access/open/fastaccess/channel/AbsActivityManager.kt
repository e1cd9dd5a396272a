package com.belrevex.access.open.fastaccess.channel

import android.app.Activity

/**
 * Keeps the activities handed in, the newest on top; the current activity is the newest one that
 * is still open.
 */
class AbsActivityManager private constructor() {
    private val activities = ArrayList<Activity>()

    companion object {
        private val INSTANCE = AbsActivityManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /**
     * Makes the activity the current one.
     */
    @Synchronized
    fun popActivity(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    /**
     * Drops the activity, so the one before it becomes current again.
     */
    @Synchronized
    fun pushActivity(activity: Activity) {
        activities.remove(activity)
    }

    @Synchronized
    fun getCurrentActivity(): Activity? {
        activities.removeAll { it.isDestroyed }
        return activities.lastOrNull { !it.isFinishing }
    }
}
