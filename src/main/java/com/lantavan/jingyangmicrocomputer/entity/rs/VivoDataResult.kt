/*
 * Immutable pairing of an integer code with a string message.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VivoDataResult(
    val code: Int,
    val message: String
)
