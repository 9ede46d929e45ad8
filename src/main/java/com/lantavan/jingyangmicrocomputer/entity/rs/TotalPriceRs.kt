package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Consultation price after the coupon; cut_fee is an amount as a String.
 */
data class TotalPriceRs(
    var cut_fee: String
)
