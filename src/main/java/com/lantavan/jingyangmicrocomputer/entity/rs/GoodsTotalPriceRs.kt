/*
 * Mutable price breakdown in which every field, coupon_id included, is a String.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class GoodsTotalPriceRs(
    var coupon_id: String,
    var coupon_price: String,
    var cut_fee: String,
    var shipping_price: String,
    var total_fee: String
)
