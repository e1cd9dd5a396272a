/*
 * Opens the Android system share chooser for plain text, a single JPEG, several images or a
 * content URI. Each method builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent and wraps it with
 * Intent.createChooser. It starts the chooser only when resolveActivity finds a handler, so
 * otherwise the call returns with no feedback. The Context both queries the PackageManager and
 * starts the activity.
 */
package com.belrevex.oversea.share

import android.content.Context
import android.content.Intent
import android.net.Uri

object SystemShareUtil{
    fun shareText(context: Context, title: String, msg: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
        sendIntent.type = "text/plain"
        val shareIntent = Intent.createChooser(sendIntent, title)
        if (shareIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(shareIntent)
        }
    }

    fun sharePhoto(context: Context, title: String, uriToImage: Uri) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_STREAM, uriToImage)
        // The MIME type is fixed to image/jpeg, so target apps filter on JPEG whatever the Uri
        // actually points to.
        sendIntent.type = "image/jpeg"
        val shareIntent = Intent.createChooser(sendIntent, title)
        if (shareIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(shareIntent)
        }
    }

    fun shareOther(
        context: Context,
        title: String,
        imageUris: java.util.ArrayList<Uri>
    ) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE

        // Add a collection of URIs to the Intent's `EXTRA_STREAM`
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        // The wildcard type lets targets accept images of mixed formats in one send.
        shareIntent.type = "image/*"
        val shareChooser = Intent.createChooser(shareIntent, title)
        if (shareChooser.resolveActivity(context.packageManager) != null) {
            context.startActivity(shareChooser)
        }
    }

    fun otherShare(context: Context, title: String, contentUri: Uri) {
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                "https://developer.android.com/training/sharing/"
            )
            putExtra(Intent.EXTRA_TITLE, "Introducing content previews")
            // The content Uri travels as intent data, and the read-permission flag gives the
            // chosen app temporary read access to it.
            data = contentUri
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        // With a null title the chooser shows its default heading.
        val shareChooserIntent = Intent.createChooser(shareIntent, null /* dialog title optional */)
        if (shareChooserIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(shareChooserIntent)
        }
    }
}
