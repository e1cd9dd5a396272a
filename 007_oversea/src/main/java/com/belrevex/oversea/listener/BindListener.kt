package com.belrevex.oversea.listener

/**
 * 账户绑定相关回调
 */
interface BindListener
