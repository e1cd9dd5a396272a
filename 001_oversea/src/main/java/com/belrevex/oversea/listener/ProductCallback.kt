/*
 * Receives either the product list from a product query or the reason it failed.
 */
package com.belrevex.oversea.listener

interface ProductCallback {
    fun onProductInfo(productInfos: List<PayProductInfo>)

    fun onFail(reason: String)
}
