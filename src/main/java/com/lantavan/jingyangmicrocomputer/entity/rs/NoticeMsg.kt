/*
 * One page of notices: the current page number, the Notice items on that page and a total count.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class NoticeMsg(
    val current_page: Int,
    val notice: List<Notice>,
    val total: Int
)
