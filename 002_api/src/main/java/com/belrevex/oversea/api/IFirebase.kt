/*
 * Internal analytics contract with string-only event parameters, user id and property, and a
 * nullable advertising id lookup.
 */
package com.belrevex.oversea.api

import android.content.Context

internal interface IFirebase {
    fun logEvent(eventName: String, map: Map<String, String>)
    fun setUserId(uid: String)
    fun setUserProperty(userId: String, property: String)
    fun getGoogleAdid(context: Context): String?
}
