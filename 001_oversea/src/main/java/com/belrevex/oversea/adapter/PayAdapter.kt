/*
 * Shows payment options as a list of buttons. Each button shows its PayType name as the title and
 * a drawable id as the left image. The caller fills the list with setData and registers a
 * listener. A button tap reports the bound position to that listener.
 */
package com.belrevex.oversea.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.IntRange
import com.access.platform.library.model.PayType
import com.belrevex.access.hlpay.R
import com.belrevex.access.log.LogUtils
import com.belrevex.oversea.view.HLButton

class PayAdapter(val context: Context) : BaseAdapter<PayAdapter.PayViewHolder>(context) {

    /**
     * Each pair holds the pay type and the drawable resource id for its button. setData swaps in
     * the caller's list by reference.
     */
    private var dataSet = ArrayList<Pair<PayType, Int>>()

    // 声明接口回调
    private var mListener: OnBtnItemClickListener? = null

    interface OnBtnItemClickListener {
        fun click(position: Int)
    }

    /**
     * inflate视图
     */
    inner class PayViewHolder : BaseViewHolder(this@PayAdapter, R.layout.hl_item_pay_other) {
        val itemBtn by lazy { findViewById<HLButton>(R.id.item_pay_btn) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayViewHolder {
        return PayViewHolder()
    }

    override fun onBindViewHolder(holder: PayViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val itemData = dataSet[position]
        val payType = itemData.first
        val drawableId = itemData.second
        holder.itemBtn?.setTitle(payType.name)
        holder.itemBtn?.setLeftImg(drawableId)

        // Each bind replaces the click listener, so a tap reports the position this holder was
        // last bound to. If no listener is set, a tap only logs.
        holder.itemBtn?.setBtnClickListener(object : HLButton.OnButtonClickListener {
            override fun click() {
                LogUtils.i("回调了:$position")
                mListener?.click(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    fun setData(data: ArrayList<Pair<PayType, Int>>) {
        dataSet = data
    }

    fun getItem(@IntRange(from = 0) position: Int): Pair<PayType, Int> {
        return dataSet[position]
    }


    /**
     * 接口回调
     */
    fun setOnBtnItemClickListener(listener: OnBtnItemClickListener) {
        this.mListener = listener
    }


}
