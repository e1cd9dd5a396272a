package com.belrevex.oversea.share

import com.facebook.FacebookException
import com.facebook.FacebookOperationCanceledException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FbShareTest : FbShareTestBase() {

    @Test
    fun linkShareResultReachesTheListener() {
        share.shareLink("quote", "https://example.com/x", "#tag", listener)
        assertEquals(listOf("success"), answer(postResult(), null))
        share.shareLink("quote", "https://example.com/x", "", listener)
        assertEquals(listOf("failed:denied"), answer(null, FacebookException("denied")))
        share.shareLink("quote", "https://example.com/x", "#tag", listener)
        assertEquals(listOf("cancel"), answer(null, FacebookOperationCanceledException()))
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
