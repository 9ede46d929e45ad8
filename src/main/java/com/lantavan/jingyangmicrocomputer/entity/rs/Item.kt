/*
 * Holds one slide entry. Every property is a var, so callers can change any field after
 * construction, and more takes any non-null value.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class Item(
    var content: String,
    var description: String,
    var id: Int,
    var image: String,
    var list_order: Int,
    var more: Any,
    var slide_id: Int,
    var status: Int,
    var target: String,
    var title: String,
    var url: String,
    var sign:Int
)
