/*
 * Implementers supply the launch Bundle, and getString reads string arguments from it.
 */
package com.belrevex.oversea.handler

import android.os.Bundle

interface BundleAction {
    /**
     * 获取启动参数
     */
    fun getBundle(): Bundle?

    /**
     * 获取字符串
     */
    fun getString(name: String): String? {
        // Gives null when there is no Bundle or the key is missing.
        return getBundle()?.getString(name)
    }
}
