/*
 * Holds one page of VIP orders: the page number, a total count and a list of nested Data records.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UserVipOrderListItem(
    val current_page: Int,
    val total: Int,
    val order:List<UserVipOrderListItem.Data>) {
    /**
     * Amounts are Strings and times are Ints; only member_price_id, pay_name, pay_code, name and
     * image may be null.
     */
    data class Data(
        var id: Int,
        var user_id: Int,
        var member_price_id: String?,
        var order_sn: String,
        var pay_status: Int,
        var order_status: Int,
        var total_amount: String,
        var pay_time: Int,
        var order_amount: String,
        var pay_name: String?,
        var pay_code: String?,
        var give_coin: Int,
        var give_integral: Int,
        var name: String?,
        var image: String?,
        var member_explain: String,
        var create_time: Int
    )
}
