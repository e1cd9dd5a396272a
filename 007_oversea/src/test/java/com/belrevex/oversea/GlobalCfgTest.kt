/*
 * Tests three pieces of static state: GlobalCfg's listener registry by action type,
 * BindAccountType's lookup from a number and SingleClickAspect's fast-click window. The registry
 * and the click window persist between tests. For that reason, the first test removes its listener
 * at the end, and the click test sleeps first so that no earlier click falls inside its window.
 */
package com.belrevex.oversea

import com.belrevex.oversea.handler.SingleClickAspect
import com.belrevex.oversea.listener.NotifyBindListener
import com.belrevex.oversea.model.BindAccountType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class GlobalCfgTest {
    private fun listener() = object : NotifyBindListener {
        override fun onBindSucc(bindDesc: String) {}
    }

    @Test
    fun firstListenerPerKeyIsKeptUntilRemoved() {
        val first = listener()
        val second = listener()
        GlobalCfg.register(GlobalCfg.ActionType.BIND, first)
        // A second register under a key that is already taken is ignored, as the next assertion
        // shows.
        GlobalCfg.register(GlobalCfg.ActionType.BIND, second)
        assertSame(first, GlobalCfg.getListener(GlobalCfg.ActionType.BIND))
        assertNull(GlobalCfg.getListener(GlobalCfg.ActionType.BIND_ACCOUNT_ID))

        GlobalCfg.removeListener(GlobalCfg.ActionType.BIND)
        assertNull(GlobalCfg.getListener(GlobalCfg.ActionType.BIND))
        GlobalCfg.register(GlobalCfg.ActionType.BIND, second)
        assertSame(second, GlobalCfg.getListener(GlobalCfg.ActionType.BIND))
        GlobalCfg.removeListener(GlobalCfg.ActionType.BIND)
    }

    @Test
    fun accountTypeMapsOrdinalsElseUnknown() {
        assertEquals(BindAccountType.GUEST, BindAccountType.getAccountType(1))
        assertEquals(BindAccountType.GOOGLE, BindAccountType.getAccountType(8))
        // Both 9 and -1 fall outside the known values, and each gives UNKNOWN.
        assertEquals(BindAccountType.UNKNOWN, BindAccountType.getAccountType(9))
        assertEquals(BindAccountType.UNKNOWN, BindAccountType.getAccountType(-1))
    }

    @Test
    fun clickInsideTheIntervalIsFast() {
        // 250 ms is longer than the 200 ms window, so this click is not fast even if an earlier
        // test clicked.
        Thread.sleep(250)
        assertFalse(SingleClickAspect.isFastClick(200))
        Thread.sleep(120)
        assertTrue(SingleClickAspect.isFastClick(200))
        // The rejected click did not restart the window, so 240 ms after the accepted one is not fast.
        Thread.sleep(120)
        assertFalse(SingleClickAspect.isFastClick(200))
    }
}
