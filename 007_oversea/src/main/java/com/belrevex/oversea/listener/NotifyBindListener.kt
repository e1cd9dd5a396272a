/*
 * Bind listener called when binding succeeds, with a description of the binding.
 */
package com.belrevex.oversea.listener

interface NotifyBindListener : BindListener {

    fun onBindSucc(bindDesc: String) //绑定成功 绑定描述
}
