/*
 * Drives FbShareUtil's link share through FbShareTestBase, feeding back a success, an error and a
 * cancellation and checking the listener's answer for each. It also checks that getInstance with a
 * new activity makes that activity the share context. Empty input must fail with a fixed message
 * before any activity starts.
 */
package com.belrevex.oversea.share

import android.app.Activity
import com.facebook.FacebookException
import com.facebook.FacebookOperationCanceledException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FbShareTest : FbShareTestBase() {

    @Test
    fun linkShareResultReachesTheListener() {
        share.shareLink("quote", "https://example.com/x", "#tag", listener)
        assertEquals(listOf("success"), answer(postResult(), null))
        // An empty hashtag is allowed. The share still starts, and the error given to answer comes
        // out as "failed:" plus its message.
        share.shareLink("quote", "https://example.com/x", "", listener)
        assertEquals(listOf("failed:denied"), answer(null, FacebookException("denied")))
        share.shareLink("quote", "https://example.com/x", "#tag", listener)
        assertEquals(listOf("cancel"), answer(null, FacebookOperationCanceledException()))
    }

    @Test
    fun aNewActivitySharesFromItself() {
        // FbShareUtil.instance is not reset here, unlike in the base setup, yet getInstance must
        // return an object whose context is this new activity.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        share = FbShareUtil.getInstance(activity)
        assertSame(activity, share.context)
        share.shareLink("quote", "https://example.com/x", "", listener)
        assertEquals(listOf("success"), answer(postResult(), null))
    }

    @Test
    fun emptyInputFailsWithoutSharing() {
        share.shareLink("", "https://example.com/x", "#tag", listener)
        share.shareLink("quote", "", "#tag", listener)
        share.shareImage("#tag", emptyList(), listener)
        share.shareVideo("", "desc", "title", "#tag", listener)
        assertEquals(listOf("failed:facebook quote is empty!", "failed:facebook link is empty!",
            "failed:listData is null!", "failed:filePath is null!"), answers)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
