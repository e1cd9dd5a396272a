/*
 * Two singleton cases that mark a request as a query or a purchase.
 */
package com.belrevex.oversea.google

sealed class Action {
    object QUERY : Action()
    object PURCHASE : Action()
}
