/*
 * Builds a non-cancelable chooser between a Google payment option and another option. The
 * Builder's init inflates the layout, sizes the dialog from screen orientation, and overrides the
 * wallet and discount text and the discount colour with localized values. Clicks on the close,
 * Google and other views go to an OnListener, as a cancel or as selection index 0 or 1.
 */
package com.belrevex.oversea.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.access.platform.library.AccessFetchMgr
import com.belrevex.access.hlpay.R
import com.belrevex.access.log.LogUtils
import com.belrevex.oversea.handler.AnimAction

class CustomPayDialog {
    class Builder(context: Context, themeId: Int) : BaseDialog.Builder<Builder>(context, themeId) {
        /**
         * Each lazy lookup runs on first use, which comes after setContentView in init, so the
         * layout is already inflated when it runs.
         */
        private val mCloseView: AppCompatImageView? by lazy { findViewById(R.id.hl_close_custom_dialog) }
        private val mGoogleView: LinearLayoutCompat? by lazy { findViewById(R.id.hl_custom_dialog_google) }
        private val otherView: LinearLayoutCompat? by lazy { findViewById(R.id.hl_custom_dialog_other) }
        private val mWalletTextView: AppCompatTextView? by lazy { findViewById(R.id.hl_custom_dialog_wallet) }

        private val mDiscountText: AppCompatTextView? by lazy { findViewById(R.id.hl_custom_dialog_discount) }
        /**
         * This is lateinit, so a click before setListener throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var listener: OnListener
        fun setListener(listener: OnListener): Builder {
            this.listener = listener
            return this
        }

        init {
            setContentView(R.layout.hl_custom_dialog_view)
            setAnimStyle(AnimAction.ANIM_SCALE)
            context.resources.configuration.orientation.let {
                when (it) {
                    // Portrait takes half the screen height and nearly the full width; on a
                    // 1080x2340 screen that is 1170 high, and 1080/1.01 = 1069.3 truncated to 1069
                    // wide.
                    Configuration.ORIENTATION_PORTRAIT -> {
                        val height = context.resources.displayMetrics.heightPixels / 2
                        LogUtils.i("height:$height")
                        setHeight(height)
                        val width = context.resources.displayMetrics.widthPixels / 1.01
                        LogUtils.i("width:${width.toInt()}")
                        setWidth(width.toInt())
                    }

                    else -> {
                        // Landscape takes most of the height and half the width; on a 2340x1080
                        // screen that is 1080/1.2 = 900 high and 1170 wide.
                        val height = context.resources.displayMetrics.heightPixels / 1.2
                        LogUtils.i("height:${height.toInt()}")
                        setHeight(height.toInt())
                        val width = context.resources.displayMetrics.widthPixels / 2
                        LogUtils.i("width:$width")
                        setWidth(width)
                    }
                }
            }

            // Each localized value replaces the layout's text only when it is non-empty; an empty
            // result keeps the text set in the layout.
            val walletText = AccessFetchMgr.fetchInstance().LocalizationDes("walletPayment")
            if (walletText.isNotEmpty()) {
                mWalletTextView?.text = walletText
            }
            val discountStr = AccessFetchMgr.fetchInstance().LocalizationDes("discount")
            if (discountStr.isNotEmpty()) {
                mDiscountText?.text = discountStr
            }
            val discountColorHex = AccessFetchMgr.fetchInstance().LocalizationDes("label_discount_color")
            if (discountColorHex.isNotEmpty()) {
                // The value is expected without the leading #, so FF5722 becomes #FF5722; text
                // that is not a valid colour makes parseColor throw IllegalArgumentException.
                val color = Color.parseColor("#$discountColorHex")
                mDiscountText?.setTextColor(color)
            }

            setOnClickListener(mCloseView, mGoogleView, otherView)
            setCancelable(false)
        }

        override fun onClick(v: View) {
            // Views are matched by identity: the Google view reports position 0 and the other view
            // reports position 1.
            when (v) {
                mCloseView -> listener.onCancel(dialog)
                mGoogleView -> listener.onSelected(dialog, 0)
                otherView -> listener.onSelected(dialog, 1)
            }
        }
    }

    interface OnListener {
        fun onSelected(dialog: BaseDialog?, position: Int)
        /**
         * The empty default means implementers only need to provide onSelected.
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
