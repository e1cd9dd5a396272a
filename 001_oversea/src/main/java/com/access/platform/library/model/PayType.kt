/*
 * Lists the pay channels an order can use, each with a readable desc; StartPayChannel sends
 * GooglePay to Google Play and every other value to startCustom.
 */
package com.access.platform.library.model

enum class PayType(val desc: String) {
    UNKNOWN("unknown"),
    GooglePay("Google Play"),
    PAYPAL("PayPal"),
    MYCARD("MyCard"),
    XSOLLA("Xsolla"),
    PAYERMAX("PayerMax"),
    JOLLYMAX("JollyMax"),
    UNIPIN("UniPin"),
    IGAMEBUY("iGameBuy"),
    PAGSMILE("Pagsmile"),
    CATAPPULT("Catappult"),
    MOL("MOL"),
    CODA("Codapay"),
    BLUEPAY("BluePay"),
    OTHER("other")
}
