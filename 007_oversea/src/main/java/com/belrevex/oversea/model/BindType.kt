package com.belrevex.oversea.model

//账号操作
enum class BindType {
    BINDACCOUNT, //绑定
    SWITCHACCOUNT //切换
}
