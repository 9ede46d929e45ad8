/*
 * Immutable data classes model a paged response in which page counters and a total wrap a list of
 * order records, and each record nests its own list of line items. There is no logic: values only
 * enter through the constructors, and as data classes they get equality, hashCode, copy and
 * toString from every property.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * The page fields are plain Ints with no checks, so whether current_page, last_page, per_page and
 * total agree with each other and with the size of data depends entirely on whoever builds the
 * object.
 */
data class CommentListRs(
    val current_page: Int,
    val `data`: List<Data>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
) {
    /**
     * One order record. Amounts and prices are Strings rather than numbers, so any arithmetic must
     * parse them first. Fields typed Any carry no type information and need a cast before use. The
     * sub list holds the order's items.
     */
    data class Data(
        val add_time: String,
        val address: String,
        val adjust_price: String,
        val admin_note: String,
        val bankname: Any,
        val banknum: Any,
        val businessaddress: Any,
        val businesstel: Any,
        val caozuo: String,
        val changes: Int,
        val city: Int,
        val confirm_time: Int,
        val consignee: String,
        val country: String,
        val coupon_id: Int,
        val coupon_price: String,
        val delivery_no: String,
        val district: Int,
        val dutynum: Any,
        val email: String,
        val give_integral: Int,
        val goods_price: String,
        val integral: Int,
        val integral_money: String,
        val invoice_id: Any,
        val invoice_title: String,
        val invoice_type: Int,
        val is_comment: Int,
        val is_coupon: Int,
        val is_del: Int,
        val mobile: String,
        val order_amount: String,
        val order_id: Int,
        val order_prom_amount: String,
        val order_sn: String,
        val order_status: Int,
        val parent_sn: Any,
        val pay_code: String,
        val pay_name: String,
        val pay_status: Int,
        val pay_time: String,
        val prom_id: Int,
        val prom_type: Int,
        val province: Int,
        val refun_status: Int,
        val refund_note: Any,
        val shipping_code: String,
        val shipping_name: String,
        val shipping_price: String,
        val shipping_status: Int,
        val shipping_time: String,
        val status: String,
        val status_id: Int,
        val sub: List<Sub>,
        val supplier_id: Int,
        val title_type: Int,
        val total_amount: String,
        val twon: Int,
        val user_id: Int,
        val user_money: String,
        val user_note: String,
        val zipcode: String
    ) {
        // One item within an order. Both goods_price and member_goods_price are Strings, so
        // compare or sum them only after parsing, and the start_time and end_time values typed Any
        // must be cast before use.
        data class Sub(
            val bar_code: String,
            val cost_price: String,
            val delivery_id: Int,
            val end_time: Any,
            val give_integral: Int,
            val goods_id: Int,
            val goods_img: String,
            val goods_name: String,
            val goods_num: Int,
            val goods_price: String,
            val goods_sn: String,
            val goods_type: Int,
            val is_comment: Int,
            val is_send: Int,
            val member_goods_price: String,
            val order_id: Int,
            val prom_id: Int,
            val prom_type: Int,
            val rec_id: Int,
            val spec_item_name: String,
            val spec_path: String,
            val start_time: Any
        )
    }
}
