/*
 * Pairs an integer ret code with a token string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class OppoOrVivoResult(
    val ret: Int,
    val token: String
)
