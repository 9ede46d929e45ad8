/*
 * Category record with ordering, post count, name and one nested Pivot.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

data class Categories(
    val id: Int,
    val parent_id: Int,
    val post_count: Int,
    val list_order: Int,
    val name: String,
    val pivot: Pivot
)
