/*
 * Checks that GlobalRegister.findSubscribe maps each of two interfaces to its implementation class
 * and gives back the same object on a second lookup. It also checks that an interface with no
 * implementation gives null.
 */
package com.belrevex.oversea.global

import com.belrevex.oversea.api.ICrashlytics
import com.belrevex.oversea.api.IFacebooklinks
import com.belrevex.oversea.crash.CrashlyUtils
import com.belrevex.oversea.links.FacebookLinks
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class GlobalRegisterTest {

    @Test
    fun findsTheRegisteredImplementationOnce() {
        val register = GlobalRegister.getInstance()
        val crash = register.findSubscribe(ICrashlytics::class.java)
        assertTrue(crash is CrashlyUtils)
        assertSame(crash, register.findSubscribe(ICrashlytics::class.java))
        val links = register.findSubscribe(IFacebooklinks::class.java)
        assertTrue(links is FacebookLinks)
        assertSame(links, register.findSubscribe(IFacebooklinks::class.java))
        // Runnable has no registered implementation, so the lookup must give null rather than
        // throw.
        assertNull(register.findSubscribe(Runnable::class.java))
    }
}
