/*
 * Checks each of SystemShareUtil's four share calls through the chooser it starts and the intent
 * wrapped inside it: the action, the MIME type and the extras. A second test registers nothing
 * that resolves ACTION_CHOOSER and expects no activity to start at all.
 */
package com.belrevex.oversea.share

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemShareUtilTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val image = Uri.parse("content://game/shot.jpg")

    /**
     * Takes the next started activity, requires it to be a chooser and unwraps the intent passed
     * in EXTRA_INTENT. If either is missing, the assertion or !! fails the test.
     */
    private fun chooser(): Intent {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun eachShareStartsAChooserWhenSomethingResolvesIt() {
        // The package manager reports that a chooser intent can be handled only once this
        // ResolveInfo is added. Without it, the second test shows that nothing is started.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Chooser" } })

        SystemShareUtil.shareText(activity, "Share", "hello")
        var sent = chooser()
        assertEquals(Intent.ACTION_SEND to "text/plain", sent.action to sent.type)
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT))

        SystemShareUtil.sharePhoto(activity, "Share", image)
        sent = chooser()
        assertEquals("image/jpeg", sent.type)
        assertEquals(image, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        SystemShareUtil.shareOther(activity, "Share", arrayListOf(image, Uri.parse("content://game/2.jpg")))
        sent = chooser()
        assertEquals(Intent.ACTION_SEND_MULTIPLE to "image/*", sent.action to sent.type)
        assertEquals(2, sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        // otherShare puts the image in the intent's data. Its EXTRA_TITLE is a fixed text, not the
        // "Share" argument.
        SystemShareUtil.otherShare(activity, "Share", image)
        sent = chooser()
        assertEquals(image, sent.data)
        assertEquals("Introducing content previews", sent.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun nothingStartsWhenNothingResolves() {
        SystemShareUtil.shareText(activity, "Share", "hello")
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
