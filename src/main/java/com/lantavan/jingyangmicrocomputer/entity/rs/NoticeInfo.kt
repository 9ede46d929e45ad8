/*
 * Full notice record that adds a content field to the fields of Notice; unlike Notice, it is not
 * Serializable.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class NoticeInfo(
    val add_time: Int,
    val content: String,
    val description: String,
    val id: Int,
    val title: String
)
