/*
 * Sets up the state every payment test starts from and gives the helpers they share. setUpGame
 * builds a fresh activity, records each listener call as a string such as success or
 * failed:reason, and refills BillingStore. waitFor and expectResults turn the SDK's asynchronous
 * answers into ordered assertions, and orderInfo exposes AccessPayMgr's order map.
 */
package com.belrevex.oversea.model

import android.app.Activity
import android.os.Looper
import com.access.platform.library.AccessPayMgr
import com.android.billingclient.api.BillingStore
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager
import com.belrevex.access.open.fastaccess.channel.FastSdk
import com.belrevex.oversea.callback.PayCallbackInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The game's side, as a game's app does it: its activity handed to AbsActivityManager, its
 * PayCallbackInfo set as FastSdk.hlPaymentListener, and products put into the billing stand-in.
 */
abstract class PayTestBase {
    /**
     * A CopyOnWriteArrayList, so listener calls from other threads can append while the test reads
     * it.
     */
    protected val results = CopyOnWriteArrayList<String>()
    protected lateinit var activity: Activity

    @Before
    fun setUpGame() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AbsActivityManager.getInstance().popActivity(activity)
        FastSdk.hlPaymentListener = object : PayCallbackInfo {
            override fun onSuccess() { results.add("success") }
            override fun onFailed(reason: String) { results.add("failed:$reason") }
            override fun onCancel() { results.add("cancel") }
        }
        // Clearing first keeps products and purchases from an earlier test out of this one.
        BillingStore.clear()
        // Prices are given in micros: 1_990_000 is 1.99 USD, shown as $1.99.
        BillingStore.addProduct("gem_1", 1_990_000, "USD", "$1.99", "Gem pack")
        BillingStore.addProduct("gem_2", 4_990_000, "USD", "$4.99", "Big gem pack")
    }

    /** Runs the main looper until the condition holds; the SDK answers from its own threads too. */
    protected fun waitFor(condition: () -> Boolean) {
        // It gives up after five seconds without failing; the caller's own assertion then shows
        // what did arrive.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One more idle runs anything posted by the last step, even when the condition already
        // held.
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun expectResults(vararg expected: String) {
        waitFor { results.size >= expected.size }
        // The short pause lets an extra, unexpected result arrive, so the equality check can catch
        // it.
        Thread.sleep(20)
        assertEquals(expected.toList(), results.toList())
        // Clearing lets the next expectResults in the same test count from zero.
        results.clear()
    }

    @Suppress("UNCHECKED_CAST")
    protected fun orderInfo(): Map<String, String> = AccessPayMgr::class.java.getDeclaredField("orderInfo")
        .apply { isAccessible = true }.get(AccessPayMgr.payInstance()) as Map<String, String>
}
