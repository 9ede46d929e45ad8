/*
 * Holds one named slide group with its status, remark and item list.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SlideRs(
    var delete_time: Int,
    var id: Int,
    var items: List<Item>,
    var name: String,
    var remark: String,
    var status: Int
)
