/*
 * Internal contract passing data and channel strings to OpenListener, via register on an Activity
 * or onNewIntent.
 */
package com.belrevex.oversea.api

import android.app.Activity
import android.content.Intent

internal interface IOpenInstall {

    fun register(activity: Activity, listener: OpenListener)

    fun onNewIntent(intent: Intent, listener: OpenListener)

    interface OpenListener {
        fun callback(data: String, channel: String)
    }
}
