/*
 * Checks the Google Play path of PayUtils against BillingStore, which PayTestBase fills with gem_1
 * and gem_2. Each test asks for product details through queryGoodsInfo, buys with startPay and
 * reads the outcome from the results that PayTestBase's listener records and from the order map
 * AccessPayMgr keeps. A purchase needs its product to have been queried first; the last test shows
 * what happens otherwise.
 */
package com.belrevex.oversea.model

import com.alibaba.fastjson.JSON
import com.android.billingclient.api.BillingStore
import com.belrevex.oversea.listener.PayProductInfo
import com.belrevex.oversea.listener.ProductCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GooglePayTest : PayTestBase() {

    /**
     * Turns each callback answer into a string, failures as fail:reason, and waits until at least
     * one has arrived.
     */
    private fun query(ids: List<String>): List<String> {
        val answers = ArrayList<String>()
        PayUtils.queryGoodsInfo(activity, ids, object : ProductCallback {
            override fun onProductInfo(productInfos: List<PayProductInfo>) {
                productInfos.forEach { answers.add(it.toString()) }
            }
            override fun onFail(reason: String) { answers.add("fail:$reason") }
        })
        waitFor { answers.isNotEmpty() }
        return answers
    }

    @Test
    fun queryGivesEachKnownProductInHundredths() {
        // Unknown ids are left out of the answer, and price is micros cut to hundredths: 1_990_000
        // micros gives 199.
        assertEquals(listOf(
            PayProductInfo("gem_1", "199", "$1.99", "USD", "Gem pack").toString(),
            PayProductInfo("gem_2", "499", "$4.99", "USD", "Big gem pack").toString()),
            query(listOf("gem_1", "gem_2", "unknown")))
        // Micros are cut down to hundredths, not rounded up.
        BillingStore.addProduct("gem_3", 1_999_999, "EUR", "1,99 €", "Odd pack")
        // 1_999_999 micros would round to 200 but is cut to 199; the trailing comma keeps a longer
        // number such as 1999 from matching.
        assertTrue(query(listOf("gem_3"))[0].contains("price=199,"))
        // An empty id list answers onFail with this reason.
        assertEquals(listOf("fail:google pay server not connection or itemId is empty!"), query(emptyList()))
    }

    @Test
    fun purchaseUnpaidFailsAndPaidFinishesTheOrder() {
        // The product is queried first, since buying an unqueried one fails with code 4.
        query(listOf("gem_1"))
        PayUtils.startPay(activity, "GooglePay", "gem_1", "uid-7", "order-1")
        // Before setNextPurchasePaid(true) the purchase is not paid, and the listener gets
        // onFailed with reason onCancel!.
        expectResults("failed:onCancel!")

        BillingStore.setNextPurchasePaid(true)
        PayUtils.startPay(activity, "GooglePay", "gem_1", "uid-7", "order-2")
        expectResults("success")
        // A paid purchase leaves its optOrderId and the purchase's JSON, under googleData, in
        // AccessPayMgr's order map.
        assertEquals("order-2", orderInfo()["optOrderId"])
        val googleData = JSON.parseObject(orderInfo()["googleData"])
        assertEquals(listOf("gem_1"), googleData.getJSONArray("products"))
        assertTrue(googleData.getString("orderId").startsWith("GPA."))
        assertEquals("uid-7", googleData.getJSONObject("accountIdentifiers").getString("obfuscatedAccountId"))
    }

    @Test
    fun ownedPurchasesAreRestored() {
        query(listOf("gem_2"))
        BillingStore.setNextPurchasePaid(true)
        PayUtils.startPay(activity, "GooglePay", "gem_2", "uid-8", "order-3")
        expectResults("success")
        // optOrderId is removed so the next step shows that queryPurchase puts it back from the
        // owned purchase.
        orderInfo().let { (it as MutableMap).remove("optOrderId") }

        // queryPurchase finds the purchase already owned and reports success for it.
        PayUtils.queryPurchase(activity)
        expectResults("success")
        assertEquals("order-3", orderInfo()["optOrderId"])
        // Buying it again answers ITEM_ALREADY_OWNED, which restores the owned purchase.
        PayUtils.startPay(activity, "GooglePay", "gem_2", "uid-8", "order-4")
        expectResults("success")
    }

    @Test
    fun productNotQueriedFailsThePurchase() {
        PayUtils.startPay(activity, "GooglePay", "never_queried", "uid-9", "order-5")
        // An item never passed to queryGoodsInfo fails with code 4 rather than reaching the
        // billing flow.
        expectResults("failed:code:4")
    }
}
