/*
 * Defines dialog animation style ids: scale and bottom come from the base library's style
 * resources, while default and empty are -1.
 */
package com.belrevex.oversea.handler

import com.access.hlbase.R

/**
 *
 * Dialog 动画定义接口
 */

interface AnimAction {
    companion object {

        /** 默认的动画效果  */
        const val ANIM_DEFAULT = -1

        /** 无动画效果  */
        val ANIM_EMPTY: Int = -1

        /** 缩放动画效果  */
        val ANIM_SCALE = R.style.ScaleAnimStyle

        /** 底部弹出动画效果  */
        val ANIM_BOTTOM = R.style.BottomAnimStyle
    }
}
