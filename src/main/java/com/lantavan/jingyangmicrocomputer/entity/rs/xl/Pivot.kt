/*
 * Five integer fields: own id, post_id, category_id, list order, status.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

data class Pivot(
    val id: Int,
    val post_id: Int,
    val category_id: Int,
    val list_order: Int,
    val status: Int
)
