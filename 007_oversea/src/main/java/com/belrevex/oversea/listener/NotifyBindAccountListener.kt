/*
 * Bind listener told which account type the user should be prompted to bind.
 */
package com.belrevex.oversea.listener

import com.belrevex.oversea.model.BindAccountType

/**
 * 绑定引导提示
 */
interface NotifyBindAccountListener : BindListener {
    fun onNotifyBindAccount(type: BindAccountType)
}
