/*
 * Checks that the GlobalData singleton keeps a general cache keyed by GlobalType beside one keyed
 * by strings, and that a separate GlobalMemoryCache gives back what was stored; missing keys come
 * back as null.
 */
package com.belrevex.oversea.global

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GlobalDataTest {

    @Test
    fun cachesGiveBackWhatWasPut() {
        val data = GlobalData.getInstance()
        data.putGeneral(GlobalType.CONTEXT, "app")
        data.put("level", 3)
        assertEquals("app", data.getGeneral(GlobalType.CONTEXT))
        assertEquals(3, data.get("level"))
        assertNull(data.get("missing"))

        val memory = GlobalMemoryCache()
        memory.put("name", "hero")
        assertEquals("hero", memory.get<String>("name"))
        assertNull(memory.get<String>("missing"))
    }
}
