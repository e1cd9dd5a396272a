/*
 * Immutable record of one store product's id, price texts, currency code and description.
 */
package com.belrevex.oversea.listener

data class PayProductInfo(
    val itemId: String,
    val price: String,
    val priceTag: String,
    val priceCurrencyCode: String,
    val description: String
)
