/*
 * Immutable pair of a string order_sn and an integer order_id.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class changePayTypeRs(
    val order_sn: String,
    val order_id: Int
)
