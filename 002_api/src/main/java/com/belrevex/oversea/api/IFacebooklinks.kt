/*
 * Public contract that registers a listener receiving deep-link results as code and message.
 */
package com.belrevex.oversea.api

import android.content.Context

interface IFacebooklinks {
    fun registerLinks(context: Context, listener: DeepLinksListener)

    interface DeepLinksListener {
        fun callback(code: Int, msg: String)
    }
}
