/*
 * Writes info-level logcat lines under the fixed tag LogUtils, unless a tag is given.
 */
package com.belrevex.access.log

import android.util.Log

object LogUtils {
    private const val TAG = "LogUtils"

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
