/*
 * Immutable test item with numeric ids and add_time, and text title, degree and harm.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class HealthTestItemRs(
    val add_time: Int,
    val degree: String,
    val harm: String,
    val id: Int,
    val quiz_id: Int,
    val title: String,
    val user_id: Int
)
