/*
 * Forwards crash-reporting calls from the ICrashlytics interface to the Firebase Crashlytics
 * singleton. Each method first writes an info line through LogUtils, so dropped calls still appear
 * locally. log and setUserId return early on empty strings, so Firebase never receives those.
 */
package com.belrevex.oversea.crash

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belrevex.access.log.LogUtils
import com.belrevex.oversea.api.ICrashlytics

class CrashlyUtils : ICrashlytics {

    private val TAG = "crashlytics---"

    /**
     * If e.message is null, the local line ends with "null", and the throwable is still recorded.
     */
    override fun recordException(e: Throwable) {
        LogUtils.i(TAG, "crashlytics record exception!" + e.message)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    override fun log(msg: String) {
        LogUtils.i(TAG, "crashlytics log: " + msg)
        if (msg.isEmpty()) {
            return
        }
        FirebaseCrashlytics.getInstance().log(msg)
    }

    override fun setUserId(uid: String) {
        LogUtils.i(TAG, "crashlytics setUserId: " + uid)
        if (uid.isEmpty()) {
            return
        }
        FirebaseCrashlytics.getInstance().setUserId(uid)
    }

    override fun setCustomKey(customKey: Map<String, String>) {
        LogUtils.i(TAG, "crashlytics setCustomKey: " + customKey)
        val customKV = CustomKeysAndValues.Builder()
        // Pairs with an empty key or value are skipped, and an empty map still calls
        // setCustomKeys.
        for ((key, value) in customKey) {
            if (key.isNotEmpty() && value.isNotEmpty()) {
                customKV.putString(key, value)
            }
        }
        FirebaseCrashlytics.getInstance().setCustomKeys(customKV.build())
    }

    override fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        LogUtils.i(TAG, "crashlytics setCrashlyticsCollectionEnabled: " + enabled)
        // The flag is passed through unchecked, turning Firebase report collection on or off.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled)
    }
}
