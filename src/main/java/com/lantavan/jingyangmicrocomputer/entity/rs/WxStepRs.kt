/*
 * Immutable record of five strings, including appid, iv and current_steps.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class WxStepRs(
    val appid: String,
    val code: String,
    val encryptedData: String,
    val iv: String,
    val current_steps : String
)
