/*
 * Shares two photos and then a video through FbShareUtil while the Facebook app is reported as
 * installed. Each share must start an activity in that app, and a posted result must reach the
 * listener as success. installFacebookApp runs after FbShareTestBase's setup. It registers the
 * package, its platform activity, a platform provider that lists protocol versions and the game's
 * own FacebookContentProvider, then asks NativeProtocol to refresh the versions it knows.
 */
package com.belrevex.oversea.share

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.FacebookContentProvider
import com.facebook.internal.NativeProtocol
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.io.File

/** Photo and video share need the Facebook app; a stand-in app is registered here. */
@RunWith(RobolectricTestRunner::class)
class FbNativeShareTest : FbShareTestBase() {

    /** The stand-in Facebook app's platform provider: it speaks every protocol version. */
    class PlatformProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf("version")).apply {
                // Reflects over NativeProtocol's public fields and adds one row per
                // PROTOCOL_VERSION_ constant, so any version the SDK asks about is in the cursor.
                NativeProtocol::class.java.fields.filter { it.name.startsWith("PROTOCOL_VERSION_") }.forEach { addRow(arrayOf(it.getInt(null))) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun installFacebookApp() {
        // The SDK accepts an unsigned Facebook app on a debuggable app running on an emulator.
        ShadowBuild.setBrand("generic")
        activity.applicationInfo.flags = activity.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val pm = shadowOf(activity.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "com.facebook.katana"
            applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana" }
        })
        // The platform activity lives in the Facebook package and is matched by the SDK's platform
        // action. It also needs the DEFAULT category, without which implicit activity intents do
        // not resolve to it.
        val platform = ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
        pm.addActivityIfNotPresent(platform)
        pm.addIntentFilterForActivity(platform, IntentFilter(NativeProtocol.INTENT_ACTION_PLATFORM_ACTIVITY).apply {
            addCategory("android.intent.category.DEFAULT")
        })
        val provider = ProviderInfo().apply {
            authority = "com.facebook.katana.provider.PlatformProvider"
            packageName = "com.facebook.katana"
            name = PlatformProvider::class.java.name
        }
        pm.addOrUpdateProvider(provider)
        // Adding the ProviderInfo alone does not serve queries. Building the provider with that
        // info attaches it to the authority, so queries there reach PlatformProvider.
        Robolectric.buildContentProvider(PlatformProvider::class.java).create(provider)
        val own = ProviderInfo().apply {
            // The authority ends with the app id, so it must match the APP_ID that the base setup
            // gives the SDK.
            authority = "com.facebook.app.FacebookContentProvider$APP_ID"
            packageName = activity.packageName
            name = FacebookContentProvider::class.java.name
        }
        pm.addOrUpdateProvider(own)
        Robolectric.buildContentProvider(FacebookContentProvider::class.java).create(own)
        // This refresh must run after both providers above are registered so that its queries can
        // reach them.
        NativeProtocol.updateAllAvailableProtocolVersionsAsync()
    }

    /**
     * Peeks rather than takes, because answer() takes the same started intent next and checks its
     * request code.
     */
    private fun startedInFacebookApp() =
        assertEquals("com.facebook.katana", shadowOf(activity).peekNextStartedActivityForResult().intent.`package`)

    @Test
    fun photoAndVideoShareThroughTheFacebookApp() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        share.shareImage("#tag", listOf(bitmap, bitmap), listener)
        startedInFacebookApp()
        // answer() feeds postResult's bundle back with no error, and the listener's only outcome
        // must be success.
        assertEquals(listOf("success"), answer(postResult(), null))

        // shareVideo needs a path to an existing file, so 16 bytes are written under the cache
        // directory.
        val video = File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        share.shareVideo(video.path, "desc", "title", "#tag", listener)
        startedInFacebookApp()
        assertEquals(listOf("success"), answer(postResult(), null))
    }
}
