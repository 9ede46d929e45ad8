/*
 * Bundles an order's type, id, remaining interaction count and raw text with a mutable list of
 * content items, each storing type, text, file and duration as strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.eventbus

import com.google.gson.annotations.Expose

data class JpushMessageEvent(
    var order_type: Int,//订单类型
    val order_id: Int,
    val left_interactions: Int,
    val content: String,
    @Expose
    var contentArray: MutableList<Content>
) {
    data class Content(
        var type: String,
        var text: String,
        var file: String,
        var duration: String
    )
}
