/*
 * Plays a game's part against the pay SDK. On create, it makes itself the current activity, sets a
 * payment listener that reports each outcome into paymentResult, fills the billing catalogue and
 * sets the order fields. It then queries both products and prints them. It opens the pay-channel
 * picker for Google Pay and PayPal only after the products arrive. If the query fails, it prints
 * the reason and shows no picker.
 */
package com.example.game

import android.app.Activity
import android.os.Bundle
import com.access.platform.library.AccessPayMgr
import com.access.platform.library.model.PayType
import com.android.billingclient.api.BillingStore
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager
import com.belrevex.access.open.fastaccess.channel.FastSdk
import com.belrevex.oversea.callback.PayCallbackInfo
import com.belrevex.oversea.listener.PayProductInfo
import com.belrevex.oversea.listener.ProductCallback
import com.belrevex.oversea.model.PayUtils

/**
 * A game's activity as a game writes it: it does the host's part for the SDK, asks for its
 * products, opens the pay-channel picker, and prints what the SDK answers.
 */
class GameActivity : Activity() {
    /**
     * The field is volatile so that a thread polling for the result sees the value written in the
     * payment callback.
     */
    @Volatile
    var paymentResult: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AbsActivityManager.getInstance().popActivity(this)
        FastSdk.hlPaymentListener = object : PayCallbackInfo {
            override fun onSuccess() = report("payment succeeded")
            override fun onFailed(reason: String) = report("payment failed: $reason")
            override fun onCancel() = report("payment cancelled")
        }
        // The store's catalogue, here held by the billing stand-in.
        BillingStore.addProduct("gem_100", 990_000, "USD", "$0.99", "100 gems")
        // 990_000 goes with the tag $0.99 and 4_490_000 with $4.49, so these amounts are in
        // millionths of a currency unit.
        BillingStore.addProduct("gem_500", 4_490_000, "USD", "$4.49", "500 gems")
        AccessPayMgr.payInstance().OptionalOrderInfo("itemId", "gem_100")
        AccessPayMgr.payInstance().OptionalOrderInfo("uid", "player-1")
        AccessPayMgr.payInstance().OptionalOrderInfo("optOrderId", "order-1001")

        PayUtils.queryGoodsInfo(this, listOf("gem_100", "gem_500"), object : ProductCallback {
            override fun onProductInfo(productInfos: List<PayProductInfo>) {
                for (product in productInfos) {
                    println("product ${product.itemId}: ${product.description}, ${product.priceTag} " +
                            "(${product.price} hundredths of ${product.priceCurrencyCode})")
                }
                PayUtils.checkPayChannel(this@GameActivity, "Choose a payment", listOf(PayType.GooglePay, PayType.PAYPAL))
                println("pay-channel picker shown")
            }

            override fun onFail(reason: String) = println("products failed: $reason")
        })
    }

    private fun report(result: String) {
        println(result)
        paymentResult = result
    }
}
