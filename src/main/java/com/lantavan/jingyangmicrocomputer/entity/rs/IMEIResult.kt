/*
 * Pairs a nullable code string with an Int type; callers must handle null code.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class IMEIResult(
    var code: String? ,
    var type: Int
)
