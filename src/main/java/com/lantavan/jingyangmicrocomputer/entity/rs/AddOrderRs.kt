/*
 * Pairs an Int status and message with a nested Result carrying order_sn and order_id strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class AddOrderRs (
    val status:Int,
    val msg:String,
    val result:Result
) {
    data class Result(
        val order_sn:String,
        val order_id:String,
    )
}
