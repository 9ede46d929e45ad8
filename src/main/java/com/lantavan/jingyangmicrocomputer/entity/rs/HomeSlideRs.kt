/*
 * Models a slide group and its nested slide items as mutable data classes.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class HomeSlideRs(
    var delete_time: Int,
    var id: Int,
    var items: List<Item>,
    var name: String,
    var remark: String,
    var status: Int
) {
    /**
     * Because more is typed Any, callers must check its runtime type before using it.
     */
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
        var url: String
    )
}
