package com.belrevex.oversea.callback

/**
 * 支付结果的回调接口
 */
interface PayCallbackInfo {

    /**
     * 支付成功
     */
    fun onSuccess()

    /**
     * 支付失败
     * @param reason  失败原因
     */
    fun onFailed(reason: String)

    /**
     * 取消支付
     */
    fun onCancel()
}
