/*
 * Immutable record of four strings and one Long time value, cvTime.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VivoData(
    val CvCustom: String,
    val cvTime: Long,
    val cvType: String,
    val userId: String,
    val userIdType: String
)
