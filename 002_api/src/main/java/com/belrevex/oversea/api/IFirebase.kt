package com.belrevex.oversea.api

import android.content.Context

internal interface IFirebase {
    fun logEvent(evnetName: String, map: Map<String, String>)
    fun setUsrId(uid: String)
    fun setUserProperty(userId: String, property: String)
    /**
     * Nullable return: callers must handle the case where no ID is returned.
     */
    fun getGoogleAdid(context: Context): String?
}
