/*
 * Checks that the ICrashlytics implementation found through GlobalRegister passes each call on to
 * Firebase Crashlytics, by reading the files Crashlytics writes under the app's files directory.
 * Before each test Firebase is started by hand: the registrars Crashlytics needs are declared on
 * the component discovery service, FirebaseApp is initialised with test options, and then the
 * implementation is looked up. After each test the Firebase instances are cleared, so the next
 * test can initialise again.
 */
package com.belrevex.oversea.crash

import android.content.ComponentName
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.belrevex.oversea.api.ICrashlytics
import com.belrevex.oversea.global.GlobalRegister
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class CrashlyUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var crash: ICrashlytics

    /** The game's part: Firebase's options and the component registrars that its build merges. */
    @Before
    fun startFirebase() {
        // Crashlytics' background HTTP(S) goes to a closed loopback port, so nothing leaves this machine.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))
            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
        val registrars = Bundle()
        // Each short name is completed with com.google.firebase and stored as a metadata key with
        // ComponentRegistrar as its value, the form Firebase's component discovery reads.
        listOf("crashlytics.CrashlyticsRegistrar", "installations.FirebaseInstallationsRegistrar",
            "sessions.FirebaseSessionsRegistrar", "datatransport.TransportRegistrar", "ktx.FirebaseCommonKtxRegistrar")
            .forEach { registrars.putString("com.google.firebase.components:com.google.firebase.$it", "com.google.firebase.components.ComponentRegistrar") }
        // The metadata goes on a ComponentDiscoveryService entry in the package manager, where
        // FirebaseApp looks for registrars.
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = app.packageName
            name = "com.google.firebase.components.ComponentDiscoveryService"
            metaData = registrars
        })
        // The API key is built as A followed by 38 b's, 39 characters in all.
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
            .setApplicationId("1:123456789012:android:0123456789abcdef")
            .setApiKey("A" + "b".repeat(38))
            .setProjectId("oversea-test")
            .build())
        crash = GlobalRegister.getInstance().findSubscribe(ICrashlytics::class.java) as ICrashlytics
    }

    @After
    fun stopFirebase() {
        // Clearing lets the next setup call initializeApp again without a duplicate default app.
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Finds the Crashlytics folder by its name prefix and returns the first entry in its
     * open-sessions folder, or null if any step is missing.
     */
    private fun session(): File? = app.filesDir.listFiles()
        ?.firstOrNull { it.name.startsWith(".com.google.firebase.crashlytics.files") }
        ?.resolve("open-sessions")?.listFiles()?.firstOrNull()

    /** Crashlytics writes on its own thread, so the file is polled for. */
    private fun awaitFile(name: String, content: String): String {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Joins the text of every file whose name starts with the given prefix.
            val text = session()?.listFiles()?.filter { it.name.startsWith(name) }?.joinToString { it.readText() }
            if (text != null && text.contains(content)) return text
            Thread.sleep(50)
        }
        // After ten seconds without a match it fails, listing the session's files to show what was
        // written.
        throw AssertionError("no $name with $content in ${session()?.list()?.toList()}")
    }

    @Test
    fun callsReachCrashlytics() {
        crash.setUserId("user-42")
        // Each call is checked against its own file: user-data, keys, userlog, then an event file
        // for the exception.
        awaitFile("user-data", "user-42")
        crash.setCustomKey(mapOf("level" to "3"))
        awaitFile("keys", "\"level\":\"3\"")
        crash.log("boss fight")
        awaitFile("userlog", "boss fight")
        crash.recordException(RuntimeException("boom"))
        awaitFile("event", "RuntimeException")
        // Turning collection off is checked through the preference Crashlytics stores, not through
        // a session file.
        crash.setCrashlyticsCollectionEnabled(false)
        val prefs = app.getSharedPreferences("com.google.firebase.crashlytics", 0)
        assertFalse(prefs.getBoolean("firebase_crashlytics_collection_enabled", true))
    }

    @Test
    fun emptyValuesAreNotSent() {
        crash.setUserId("user-42")
        // The empty id does not replace user-42.
        crash.setUserId("")
        // Entries with an empty key or empty value are dropped, so the keys file must be exactly
        // the level entry.
        crash.setCustomKey(mapOf("level" to "3", "" to "x", "k" to ""))
        crash.log("")
        crash.log("boss fight")
        assertTrue(awaitFile("user-data", "user-42").contains("user-42"))
        assertEquals("{\"level\":\"3\"}", awaitFile("keys", "level"))
        awaitFile("userlog", "boss fight")
        // The log file is a queue whose header counts its entries: the empty message was not logged.
        val log = session()!!.listFiles()!!.first { it.name.startsWith("userlog") }.readBytes()
        // Reads a four-byte big-endian int at byte 4, the default order of ByteBuffer.wrap.
        assertEquals(1, java.nio.ByteBuffer.wrap(log).getInt(4))
    }
}
