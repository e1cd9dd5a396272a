/*
 * Sets up each Facebook share test with a fresh activity, a configured Facebook SDK and a new
 * FbShareUtil. Its listener records each outcome as a string in answers. answer then plays
 * Facebook's side: it takes the activity started for result, builds a protocol result intent from
 * it and passes that to onActivityResult, then returns and clears what the listener recorded.
 */
package com.belrevex.oversea.share

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import com.belrevex.oversea.listener.ShareListener
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.internal.NativeProtocol
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The game's part: its Facebook app id and client token, FacebookActivity declared, INTERNET granted. */
abstract class FbShareTestBase {
    protected val answers = ArrayList<String>()
    protected val listener = object : ShareListener {
        override fun onSuccess() { answers.add("success") }
        override fun onCancel() { answers.add("cancel") }
        override fun onFailed(msg: String) { answers.add("failed:$msg") }
    }
    protected lateinit var activity: Activity
    protected lateinit var share: FbShareUtil

    @Before
    fun setUpFacebook() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.INTERNET)
        shadowOf(activity.packageManager).addActivityIfNotPresent(ComponentName(activity, "com.facebook.FacebookActivity"))
        FacebookSdk.setApplicationId(APP_ID)
        FacebookSdk.setClientToken("0123456789abcdef")
        // Clearing the shared instance makes getInstance build an FbShareUtil for this test's
        // activity rather than return one made in an earlier test.
        FbShareUtil.instance = null
        share = FbShareUtil.getInstance(activity)
    }

    /** Takes the share that started for result, and feeds Facebook's answer back as the game does. */
    protected fun answer(results: Bundle?, error: FacebookException?): List<String> {
        val started = shadowOf(activity).nextStartedActivityForResult
        // The share must start with request code 64207, and that same code is passed back with
        // RESULT_OK.
        assertEquals(64207, started.requestCode)
        share.onActivityResult(started.requestCode, Activity.RESULT_OK,
            NativeProtocol.createProtocolResultIntent(started.intent, results, error))
        // Returns a copy before clearing, so each call sees only the outcomes recorded since the
        // previous call.
        return answers.toList().also { answers.clear() }
    }

    protected fun postResult() = Bundle().apply { putString("postId", "post-1") }

    companion object {
        const val APP_ID = "1234567890"
    }
}
