/*
 * Pairs the order_amount text with the give_integral count granted for it.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class PayMoneyRs(
    val give_integral: Int,
    val order_amount: String
)
