/*
 * Carries only an order id, held as a String rather than a number.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class BuyExchangeRs(
    val order_id: String
)
