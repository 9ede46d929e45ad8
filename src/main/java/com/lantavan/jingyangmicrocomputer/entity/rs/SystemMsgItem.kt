/*
 * Models one system message, whose nullable type string selects text or image display.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SystemMsgItem(
    val add_time: Int?,
    val id: Int,
    var is_read: Int?,
    val msg: String?,
    val title: String?,
    val type: String?,
    val user_id:Int?,
    val order_id: Int?,
    val order_type: Int?
) {
    fun isText(): Boolean {
        return type == "text"
    }

    /**
     * A null or any other type value fails both checks.
     */
    fun isPic():Boolean{
        return type == "image"
    }
}
