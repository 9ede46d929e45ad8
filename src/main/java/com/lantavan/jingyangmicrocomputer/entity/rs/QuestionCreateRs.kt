/*
 * Immutable data class that pairs two string identifiers, order_id and order_sn.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class QuestionCreateRs(
    val order_id: String,
    val order_sn: String
)
