package com.access.platform.library

import com.access.platform.library.model.PayType
import com.belrevex.access.log.LogUtils
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager
import com.belrevex.access.open.fastaccess.channel.FastSdk
import com.belrevex.oversea.model.PayUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the current order's info, starts its pay channel and reports how it ends to the game's
 * FastSdk.hlPaymentListener.
 */
class AccessPayMgr private constructor() {
    private val TAG = "AccessPayMgr"
    private val orderInfo = ConcurrentHashMap<String, String>()

    companion object {
        private val INSTANCE = AccessPayMgr()

        @JvmStatic
        fun payInstance() = INSTANCE
    }

    fun OptionalOrderInfo(key: String, value: String?) {
        orderInfo[key] = value ?: ""
    }

    /**
     * Starts the channel on the current activity with the recorded order info: GooglePay reads
     * itemId, uid and optOrderId, the others read purchaseUrl.
     */
    fun StartPayChannel(type: PayType) {
        val activity = AbsActivityManager.getInstance().getCurrentActivity()
        if (activity == null) {
            PaymentFailure(type, "no activity!")
            return
        }
        if (type == PayType.GooglePay) {
            PayUtils.startPay(activity, type.name, orderInfo["itemId"].orEmpty(),
                orderInfo["uid"].orEmpty(), orderInfo["optOrderId"].orEmpty())
        } else {
            PayUtils.startCustom(activity, type, HashMap(orderInfo))
        }
    }

    fun PaymentSuccess(channel: String, info: Map<String, Any>) {
        LogUtils.i(TAG, "PaymentSuccess $channel $info")
        FastSdk.hlPaymentListener.onSuccess()
    }

    fun FinishOptOrder(orderId: String?) {
        LogUtils.i(TAG, "FinishOptOrder $orderId")
        FastSdk.hlPaymentListener.onSuccess()
    }

    fun PaymentFailure(type: PayType, reason: String) {
        PaymentFailure(type.name, reason)
    }

    fun PaymentFailure(channel: String, reason: String) {
        LogUtils.i(TAG, "PaymentFailure $channel $reason")
        FastSdk.hlPaymentListener.onFailed(reason)
    }
}
