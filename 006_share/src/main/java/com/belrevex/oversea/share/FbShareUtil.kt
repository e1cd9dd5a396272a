/*
 * Shares links, bitmaps and local videos through the Facebook SDK's ShareDialog and passes the
 * dialog's outcome to a caller-supplied ShareListener. The companion keeps one instance per
 * Activity. init initializes the SDK, creates a CallbackManager and registers it on the dialog.
 * Each share method checks its input, stores the listener in mShareCallback and shows the dialog.
 * The result reaches that listener only after the hosting Activity forwards its own
 * onActivityResult to this object's onActivityResult, which feeds the CallbackManager. Because
 * each call overwrites mShareCallback, whatever result arrives next goes to the most recent
 * share's listener.
 */
package com.belrevex.oversea.share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.belrevex.access.log.LogUtils
import com.belrevex.oversea.listener.ShareListener
import java.io.File

/**
 * Shared single instance for the Activity it was created with; another Activity gets a new one.
 */
class FbShareUtil private constructor(val context: Context) {
    private val callbackManager: CallbackManager
    private val shareDialog: ShareDialog
    /**
     * Written by each share method just before the dialog shows and read by the callback
     * registered in init, so it always holds the latest call's listener.
     */
    private lateinit var mShareCallback: ShareListener

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        var instance: FbShareUtil? = null

        /**
         * Double-checked locking. A context other than the held one replaces the instance, so a new
         * Activity never shares through an old one. It must be an Activity, because init casts it.
         */
        fun getInstance(context: Context): FbShareUtil {
            // Compares identity with !==, so a different Context object always gets a fresh
            // instance, even one that is equal by equals(); a null instance also passes this check
            // because null !== context.
            if (instance?.context !== context) {
                synchronized(this) {
                    // Rechecked inside the lock so that two threads passing the outer check with
                    // the same Context build only one instance.
                    if (instance?.context !== context) {
                        instance = FbShareUtil(context)
                    }
                }
            }
            // Non-null here, since either the checks found an instance for this Context or the
            // block just assigned one.
            return instance!!
        }
    }

    init {
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(context as Activity)
        // This registration is what lets onActivityResult route the dialog's result into the three
        // overrides below.
        shareDialog.registerCallback(
            callbackManager,
            object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    mShareCallback.onSuccess()
                }

                override fun onCancel() {
                    mShareCallback.onCancel()
                }

                // A FacebookException with a null message is reported with an empty message.
                override fun onError(error: FacebookException) {
                    mShareCallback.onFailed(error.message.orEmpty())
                }
            })
    }

    fun shareLink(quote: String, link: String, hashTag: String, shareCallback: ShareListener) {
        // Quote and link are required and the hashtag is optional; a rejected call reports to the
        // passed listener directly and leaves mShareCallback as it was.
        if (TextUtils.isEmpty(quote)) {
            shareCallback.onFailed("facebook quote is empty!")
            return
        }
        if (TextUtils.isEmpty(link)) {
            shareCallback.onFailed("facebook link is empty!")
            return
        }
        mShareCallback = shareCallback
        val builder: ShareLinkContent.Builder = ShareLinkContent.Builder().setContentUrl(Uri.parse(link))
            .setQuote(quote)

        if (!TextUtils.isEmpty(hashTag)) {
            val hashTagBuilder: ShareHashtag.Builder = ShareHashtag.Builder()
            builder.setShareHashtag(hashTagBuilder.setHashtag(hashTag).build())
        }
        shareDialog.show(builder.build())
    }

    fun shareImage(tag: String, listData: List<Bitmap>, shareCallback: ShareListener) {
        // Each Bitmap becomes one SharePhoto in list order, so three bitmaps produce one post with
        // three photos.
        if (listData.isEmpty()) {
            shareCallback.onFailed("listData is null!")
            return
        }
        mShareCallback = shareCallback
        // When the installed SDK cannot show photo content, the call fails with "Dialog can't
        // show." and no dialog opens.
        if (ShareDialog.canShow(SharePhotoContent::class.java)) {
            val sharePhotos: MutableList<SharePhoto> =
                ArrayList()
            for (bitmap in listData) {
                val sharePhotoBuilder = SharePhoto.Builder()
                sharePhotoBuilder.setBitmap(bitmap)
                sharePhotos.add(sharePhotoBuilder.build())
            }
            val builder: SharePhotoContent.Builder = SharePhotoContent.Builder().addPhotos(sharePhotos)
            if (!TextUtils.isEmpty(tag)) {
                val build: ShareHashtag = ShareHashtag.Builder().setHashtag(tag).build()
                builder.setShareHashtag(build)
            }
            shareDialog.show(builder.build())
        } else {
            shareCallback.onFailed("Dialog can't show.")
        }
    }

    fun shareVideo(
        filePath: String,
        desc: String,
        title: String,
        tag: String,
        shareCallback: ShareListener
    ) {
        mShareCallback = shareCallback
        if (TextUtils.isEmpty(filePath)) {
            shareCallback.onFailed("filePath is null!")
            return
        }
        val file = File(filePath)
        if (ShareDialog.canShow(ShareVideoContent::class.java)) {
            val shareVideoContentBuilder = ShareVideoContent.Builder()
            val video = ShareVideo.Builder()
            video.setLocalUrl(Uri.fromFile(file))
            shareVideoContentBuilder.setVideo(video.build())
            if (!TextUtils.isEmpty(desc)) {
                shareVideoContentBuilder.setContentDescription(desc)
            }
            if (!TextUtils.isEmpty(title)) {
                shareVideoContentBuilder.setContentTitle(title)
            }
            if (!TextUtils.isEmpty(tag)) {
                val shareHashtag = ShareHashtag.Builder()
                shareVideoContentBuilder.setShareHashtag(shareHashtag.setHashtag(tag).build())
            }
            shareDialog.show(shareVideoContentBuilder.build())
        } else {
            shareCallback.onFailed("Dialog can't show.")
        }
    }

    /**
     * Must be called from the hosting Activity's onActivityResult, or the listener never hears the
     * dialog's result.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.i("requestCode:$requestCode resultCode:$resultCode")
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
