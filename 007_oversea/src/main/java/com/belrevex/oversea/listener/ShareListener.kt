/*
 * Receives the outcome of a share: success, cancel, or failure with a message.
 */
package com.belrevex.oversea.listener

interface ShareListener {
    fun onSuccess()

    fun onCancel()

    fun onFailed(msg:String)
}
