/*
 * An immutable event value that carries only an order id.
 */
package com.lantavan.jingyangmicrocomputer.entity

data class OrderRefreshEvent(
    val orderId: String
)
