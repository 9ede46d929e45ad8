/*
 * Summary record of a notice: id, title, description and integer add time.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java object serialization.
 */
data class Notice(
    val add_time: Int,
    val description: String,
    val id: Int,
    val title: String
):Serializable
