/*
 * Builds a payment-method picker dialog whose vertical RecyclerView is filled by PayAdapter from
 * the caller's list. Tapping an item reports that item's PayType and position through
 * OnListener.onSelected, and tapping the close image reports onCancel. The size is fixed at
 * construction from the screen orientation, and the listener must be set before the user can tap
 * anything.
 */
package com.belrevex.oversea.view

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.access.platform.library.model.PayType
import com.belrevex.access.hlpay.R
import com.belrevex.access.log.LogUtils
import com.belrevex.oversea.adapter.PayAdapter
import com.belrevex.oversea.handler.AnimAction

class PayDialog {
    interface OnListener {
        /**
         * 选择指定的支付方式
         */
        fun onSelected(dialog: BaseDialog?, position: Int, payType: PayType)

        /**
         * 点击取消按钮
         */
        fun onCancel(dialog: BaseDialog?) {}
    }

    class Builder(context: Context) :
        BaseDialog.Builder<Builder>(context), View.OnClickListener {
        /**
         * Must be set through setListener before any click, because both item taps and the close
         * tap read it; if it is still unset, access throws.
         */
        private lateinit var listener: OnListener
        private val payAdapter: PayAdapter

        /**
         * Views are looked up on first use, which in init comes only after setContentView has
         * inflated the layout.
         */
        private val recyclerView: RecyclerView? by lazy {
            findViewById(R.id.hl_rv_pay_dialog)
        }

        private val closeView: AppCompatImageView? by lazy {
            findViewById(R.id.hl_close_pay_dialog)
        }

        private val contentText: AppCompatTextView? by lazy {
            findViewById(R.id.hl_tv_pay_dialog)
        }

        /**
         * The adapter keeps these pairs; only the first element, the PayType, is passed on when an
         * item is tapped.
         */
        fun setList(data: java.util.ArrayList<Pair<PayType, Int>>): Builder {
            payAdapter.setData(data)
            return this
        }

        fun setListener(listener: OnListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Only the close view triggers a callback; clicks from any other view are ignored.
         */
        override fun onClick(v: View) {
            if (v === closeView) {
                listener.onCancel(dialog)
            }
        }

        fun setDisplayContent(content: String): Builder {
            contentText?.text = content
            return this
        }

        init {
            setContentView(R.layout.hl_pay_dialog_view)
            setAnimStyle(AnimAction.ANIM_SCALE)
            // 设置宽度
            if (context.resources.configuration.orientation
                == Configuration.ORIENTATION_PORTRAIT
            ) {
                // 竖屏
                val height = context.resources.displayMetrics.heightPixels / 2
                LogUtils.i("height:" + height)
                setHeight(height)

                // In portrait the dialog is half the screen height, and its width is the screen
                // width divided by 1.2; a 1080x1920 screen gives 960 high by 900 wide.
                val width = context.resources.displayMetrics.widthPixels
                val dialogWidth = width / 1.2
                LogUtils.i("width:" + dialogWidth.toInt())
                setWidth(dialogWidth.toInt())
            } else {
                // 横屏
                val height = context.resources.displayMetrics.heightPixels
                val dialogHeight = height / 1.2
                LogUtils.i("height:" + dialogHeight.toInt())
                setHeight(dialogHeight.toInt())

                // In landscape the width is also derived from the screen height, so the dialog is
                // square: a 1080-pixel-high screen gives 900 by 900.
                val width: Double = height / 1.2
                LogUtils.i("width:$width")
                setWidth(width.toInt())
            }
            setOnClickListener(closeView)
            // Cancelling is disabled, so the only user actions are the close view and item taps,
            // both of which are routed to the listener.
            setCancelable(false)
            payAdapter = PayAdapter(context)
            payAdapter.setOnBtnItemClickListener(object : PayAdapter.OnBtnItemClickListener {
                override fun click(position: Int) {
                    val data = payAdapter.getItem(position)
                    val itemType = data.first
                    LogUtils.i("payDialog position:" + itemType.desc)
                    listener.onSelected(dialog, position, itemType)
                }
            })
            recyclerView?.adapter = payAdapter
            recyclerView?.layoutManager = LinearLayoutManager(context)
            // This empty decoration adds no offsets or drawing.
            val itemDecoration = object : RecyclerView.ItemDecoration() {}
            recyclerView?.addItemDecoration(itemDecoration)
        }
    }
}
