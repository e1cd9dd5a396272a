/*
 * Gives list items a holder whose view its BaseAdapter inflates from a layout, with typed lookup
 * of child views.
 */
package com.belrevex.oversea.adapter

import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(adapter: BaseAdapter<*>, @LayoutRes id: Int) : RecyclerView.ViewHolder(adapter.inflate(id)) {

    fun <V : View> findViewById(@IdRes id: Int): V? = itemView.findViewById(id)
}
