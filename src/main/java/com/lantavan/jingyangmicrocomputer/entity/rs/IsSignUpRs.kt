/*
 * Read-only pair of a sign-up flag and its tips text, compared by value.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class IsSignUpRs(
    val signUp: Boolean,
    val tips: String
)
