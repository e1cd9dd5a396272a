/*
 * Account types for binding, where getAccountType turns an integer into the constant at that
 * ordinal.
 */
package com.belrevex.oversea.model

/** 账号绑定类型  */
enum class BindAccountType {
    UNKNOWN,//未知
    GUEST,//游客
    BELREVEX,//hoolai帐号
    WECHAT,
    APPLE,
    QQ,
    TAP,
    FACEBOOK,
    GOOGLE;

    companion object {
        /**
         * Declaration order sets the codes, so 8 gives GOOGLE and -1 or 9 give UNKNOWN.
         */
        fun getAccountType(type: Int): BindAccountType {
            for (i in values()) {
                if (i.ordinal == type) {
                    return i
                }
            }

            return UNKNOWN
        }
    }
}
