/*
 * Immutable holder of four integer counts: evaluate, obligation, receiving and refund.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class GoodsSumNumRs(
    val evaluate: Int,
    val obligation: Int,
    val receiving: Int,
    val refund: Int
)
