/*
 * Runs FacebookLinks.registerLinks under Robolectric against a graph object set to serve a chosen
 * deferred link, then checks what reaches the listener. The listener turns each callback into
 * "code msg" and queues it, so the test thread can wait with a timeout for an answer the SDK
 * delivers from its worker. setUp configures the SDK before each test, and tearDown stops the
 * graph.
 */
package com.belrevex.oversea.links

import com.alibaba.fastjson.JSON
import com.belrevex.oversea.api.IFacebooklinks
import com.facebook.FacebookSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.FacebookGraphStandIn
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FacebookLinksTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var graph: FacebookGraphStandIn
    /**
     * The queue is thread-safe because the callback may arrive on the SDK's worker thread while
     * the test thread blocks in poll.
     */
    private val answers = LinkedBlockingQueue<String>()
    private val listener = object : IFacebooklinks.DeepLinksListener {
        override fun callback(code: Int, msg: String) { answers.add("$code $msg") }
    }

    /** The game's part: its Facebook app id and client token, and the INTERNET grant. */
    @Before
    fun setUp() {
        graph = FacebookGraphStandIn.start()
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        // Robolectric has no ad-id service; left bindable, the SDK's worker waits for it forever.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        FacebookSdk.setApplicationId("1234567890")
        FacebookSdk.setClientToken("0123456789abcdef")
        FacebookSdk.sdkInitialize(app)
    }

    @After
    fun tearDown() {
        graph.stop()
    }

    @Test
    fun deferredLinkReachesTheListener() {
        graph.setDeferredLink("myapp://promo/42")
        FacebookLinks().registerLinks(app, listener)
        // The 20-second wait covers the SDK's round trip. If nothing arrives, poll gives null and
        // !! fails the test with an exception.
        val answer = answers.poll(20, TimeUnit.SECONDS)!!
        assertTrue(answer.startsWith("1 "))
        // substring(2) drops the "1 " prefix and leaves the JSON message, which must carry the
        // link under both keys.
        val json = JSON.parseObject(answer.substring(2))
        assertEquals("myapp://promo/42", json.getString("requestURI"))
        assertEquals("myapp://promo/42", json.getString("targetUri"))
    }

    @Test
    fun noDeferredLinkCallsNothing() {
        graph.setDeferredLink(null)
        FacebookLinks().registerLinks(app, listener)
        // An absence can only be shown by waiting: if no callback arrives within 3 seconds, it
        // counts as none.
        assertEquals(null, answers.poll(3, TimeUnit.SECONDS))
    }
}
