package com.belrevex.oversea.handler

import android.view.View
import androidx.annotation.IdRes

/**
 * 控件点击事件处理
 */
interface ClickHandler : View.OnClickListener {

    /**
     * 查找控件id
     */
    fun <V : View?> findViewById(@IdRes id: Int): V?

    /**
     * 设置View的点击监听
     * @param ids               控件id
     */
    fun setOnClickListener(@IdRes vararg ids: Int) {
        // Passes this handler, so these clicks arrive at onClick.
        setOnClickListener(this, *ids)
    }

    /**
     * 设置View的点击监听
     * @param views      view集合
     */
    fun setOnClickListener(vararg views: View?) {
        setClickListener(this, *views)
    }

    /**
     * 设置View的点击监听
     * @param listener    点击事件处理对象
     * @param ids                 控件id
     */
    fun setOnClickListener(listener: View.OnClickListener, @IdRes vararg ids: Int) {
        // Ids with no matching view are skipped silently.
        for (id in ids) {
            findViewById<View>(id)?.setOnClickListener(listener)
        }
    }

    /**
     * 设置View的点击监听
     * @param listener   点击监听器
     * @param views              view集合
     */
    fun setClickListener(listener: View.OnClickListener?, vararg views: View?) {
        for (view in views) {
            // Null views are skipped. A null listener clears any click handling already set.
            view?.setOnClickListener(listener)
        }
    }

    /**
     * Does nothing by default, so implementers must override it to react to clicks.
     */
    override fun onClick(v:View) {}
}
