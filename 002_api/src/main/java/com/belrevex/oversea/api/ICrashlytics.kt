/*
 * Declares crash reporting calls: exceptions, log lines, user id, custom keys, collection switch.
 */
package com.belrevex.oversea.api

interface ICrashlytics {
    fun recordException(e: Throwable)

    fun log(msg: String)

    fun setUserId(uid: String)

    fun setCustomKey(customKey: Map<String, String>)

    fun setCrashlyticsCollectionEnabled(enabled: Boolean)
}
