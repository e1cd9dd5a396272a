package com.belrevex.access.open.fastaccess.channel

import com.belrevex.oversea.callback.PayCallbackInfo

object FastSdk {
    /**
     * The game's payment-result listener, set by the game before it pays.
     */
    lateinit var hlPaymentListener: PayCallbackInfo
}
