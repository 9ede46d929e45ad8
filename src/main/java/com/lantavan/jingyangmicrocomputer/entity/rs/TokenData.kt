package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Answer of the vivo access-token request: code 1 means data carries the token.
 */
data class TokenData(
    val code: Int,
    val data: Data
) {
    data class Data(
        val token: String
    )
}
