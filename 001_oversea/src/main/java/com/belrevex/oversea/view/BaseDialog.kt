/*
 * Wraps an Android Dialog in a chainable builder. Each setter either changes the dialog at once or
 * stores a size, then returns the builder cast to B, so a subclass that names itself as B keeps
 * its own type through the chain. Width and height are only stored until show applies them to the
 * window and shows the dialog, so size calls must come before show. The builder also overrides
 * ClickHandler's findViewById to search the dialog's views.
 */
package com.belrevex.oversea.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.belrevex.access.hlpay.R
import com.belrevex.oversea.handler.AnimAction
import com.belrevex.oversea.handler.ClickHandler

open class BaseDialog(context: Context, @StyleRes themeId: Int) : Dialog(context, themeId) {

    /**
     * Builds the dialog; views set with setOnClickListener report their clicks to the builder's
     * onClick.
     */
    @Suppress("UNCHECKED_CAST")
    open class Builder<B>(context: Context, @StyleRes themeId: Int) : ClickHandler {
        /**
         * Without a theme the library's PayDialogStyle is used.
         */
        constructor(context: Context) : this(context, R.style.PayDialogStyle)

        /**
         * The dialog exists from construction, so setContentView, findViewById and the animation
         * setter act on it straight away.
         */
        val dialog = BaseDialog(context, themeId)
        /**
         * WRAP_CONTENT in both directions unless setWidth or setHeight is called; only show reads
         * them.
         */
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT

        fun setContentView(@LayoutRes id: Int): B {
            dialog.setContentView(id)
            // The cast to B is unchecked, so a mismatched B fails only where the caller uses the
            // result.
            return this as B
        }

        override fun <V : View?> findViewById(@IdRes id: Int): V? = dialog.findViewById(id)

        /**
         * AnimAction.ANIM_DEFAULT keeps the theme's animation.
         */
        fun setAnimStyle(@StyleRes id: Int): B {
            if (id != AnimAction.ANIM_DEFAULT) {
                dialog.window?.setWindowAnimations(id)
            }
            return this as B
        }

        fun setWidth(width: Int): B {
            this.width = width
            return this as B
        }

        fun setHeight(height: Int): B {
            this.height = height
            return this as B
        }

        fun setCancelable(cancelable: Boolean): B {
            dialog.setCancelable(cancelable)
            return this as B
        }

        fun show(): BaseDialog {
            // Sizing right before showing lets setWidth and setHeight come in any order; with no
            // window the size is skipped.
            dialog.window?.setLayout(width, height)
            dialog.show()
            return dialog
        }
    }
}
