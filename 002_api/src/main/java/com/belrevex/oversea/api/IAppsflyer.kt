/*
 * Internal event-logging contract: init with key, host, oaid and debug flag, then log named or
 * preset events.
 */
package com.belrevex.oversea.api

import android.content.Context

internal interface IAppsflyer {

    fun init(context:Context,appsflyerKey: String,host: String,oaid: String,isDebug: Boolean)

    /**
     * Nullable, so callers must handle a missing id.
     */
    fun getAppsFlyerUid(context:Context):String?

    fun logEvent(context:Context,eventName:String,map: Map<String, Any>)

    fun logEventInit(context:Context)

    fun logEventLogin(context:Context,uid: String,channel: String)

    /**
     * amount is an Int, so fractional prices need converting first.
     */
    fun logEventPay(context:Context,amount:Int,itemId: String,currency: String)

    fun logEventBaseData(context: Context,action: String)

    fun updateServerUninstallToken(context:Context,token:String)
}
