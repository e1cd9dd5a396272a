package com.belrevex.oversea.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<VH : BaseViewHolder>(private val mContext: Context) : RecyclerView.Adapter<VH>() {
    private var mRecyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
    }

    /**
     * Inflates an item layout with the list as its parent, so the layout's sizes apply.
     */
    fun inflate(@LayoutRes id: Int): View = LayoutInflater.from(mContext).inflate(id, mRecyclerView, false)
}
