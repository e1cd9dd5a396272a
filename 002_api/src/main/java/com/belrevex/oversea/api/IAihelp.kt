/*
 * Internal contract for a help component: init with credentials and domain, then show, localise,
 * set or reset user data.
 */
package com.belrevex.oversea.api

import android.content.Context

internal interface IAihelp {

    fun showAihelp(userId:String)

    fun init(context: Context, appId: String, appKey: String, domain: String)

    fun updateUserInfo(map: Map<String,String>,importCrm:Boolean)

    fun resetUserInfo()

    fun updateSdkLanguage(language: String)
}
