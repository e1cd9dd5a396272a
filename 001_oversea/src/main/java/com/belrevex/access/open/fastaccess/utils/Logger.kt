/*
 * Writes error messages to Android's log under the fixed tag FastSdk.
 */
package com.belrevex.access.open.fastaccess.utils

import android.util.Log

object Logger {
    private const val TAG = "FastSdk"

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
