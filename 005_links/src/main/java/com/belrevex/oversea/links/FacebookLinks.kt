/*
 * Asks the Facebook SDK for deferred app link data and, when some arrives, logs it and passes it
 * to the listener as a JSON string with the link's target URI added under requestURI.
 */
package com.belrevex.oversea.links

import android.content.Context
import android.net.Uri

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.ValueFilter
import com.facebook.applinks.AppLinkData
import com.belrevex.access.log.LogUtils
import com.belrevex.oversea.api.IFacebooklinks

class FacebookLinks : IFacebooklinks {

    private val TAG = "facebook_applinks"

    /**
     * When the completion handler receives null, nothing is logged and the listener is never
     * called, so callers get no callback without a deferred link.
     */
    override fun registerLinks(context: Context, listener: IFacebooklinks.DeepLinksListener) {
        AppLinkData.fetchDeferredAppLinkData(
            context,
            AppLinkData.CompletionHandler {
                if (it != null) {
                    // Serializing (each Uri as its string) and reparsing gives a mutable
                    // JSONObject, so the target URI can be added under requestURI.
                    val jsonObject: JSONObject = JSON.parseObject(
                        JSON.toJSONString(it, ValueFilter { _, _, v -> if (v is Uri) v.toString() else v })
                    )
                    // The value is null when the link data has no target URI.
                    jsonObject["requestURI"] = it.targetUri?.toString()
                    LogUtils.i(TAG, jsonObject.toString())
                    listener.callback(1, jsonObject.toString())
                }
            }
        )
    }
}
