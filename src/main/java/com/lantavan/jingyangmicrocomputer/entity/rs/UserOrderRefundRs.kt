/*
 * Holds one page of refund orders as nested data classes: the outer type carries page counters and
 * a list of orders, and each order carries its own list of goods lines in Sub. No methods act on
 * these values. Every property is mutable and non-null, including those typed Any, so every
 * constructor argument must be supplied.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

    /**
     * The paging counters sit beside data, and nothing checks total or per_page against data.size
     * or last_page.
     */
    data class UserOrderRefundRs(
        var current_page: Int,
        var data: List<Data>,
        var last_page: Int,
        var per_page: Int,
        var total: Int
) {

    /**
     * One order, with amounts such as order_amount, coupon_price and user_money kept as Strings,
     * so any sum needs parsing first. The properties typed Any take any non-null value and give no
     * type to code that reads them. Each entry in sub has its own order_id, which is not checked
     * against this order's order_id.
     */
    data class Data(
            var add_time: String,
            var address: String,
            var adjust_price: String,
            var admin_note: String,
            var bankname: Any,
            var banknum: Any,
            var businessaddress: Any,
            var businesstel: Any,
            var caozuo: String,
            var changes: Int,
            var city: Int,
            var confirm_time: Int,
            var consignee: String,
            var country: String,
            var coupon_id: Int,
            var coupon_price: String,
            var delivery_no: String,
            var district: Int,
            var dutynum: Any,
            var email: String,
            var give_integral: Any,
            var goods_price: String,
            var integral: Int,
            var integral_money: String,
            var invoice_id: Any,
            var invoice_title: String,
            var invoice_type: Int,
            var is_comment: Int,
            var is_coupon: Int,
            var is_del: Int,
            var mobile: String,
            var order_amount: String,
            var order_id: Int,
            var order_prom_amount: String,
            var order_sn: String,
            var order_status: Int,
            var parent_sn: Any,
            var pay_code: String,
            var pay_name: String,
            var pay_status: Int,
            var pay_time: String,
            var prom_id: Int,
            var prom_type: Int,
            var province: Int,
            var refun_message: String,
            var refun_status: Int,
            var refund_note: Any,
            var shipping_code: String,
            var shipping_name: String,
            var shipping_price: String,
            var shipping_status: Int,
            var shipping_time: String,
            var status: String,
            var status_id: String,
            var sub: List<Sub>,
            var supplier_id: Int,
            var title_type: Int,
            var total_amount: String,
            var twon: Int,
            var user_id: Int,
            var user_money: String,
            var user_note: String,
            var zipcode: String
    ) {

        // One goods line, where goods_price, member_goods_price and cost_price are Strings beside
        // the Int goods_num. A line total needs the price parsed and then multiplied, so "12.50"
        // with goods_num 2 gives 25.00.
        data class Sub(
                var bar_code: String,
                var cost_price: String,
                var delivery_id: Int,
                var end_time: Any,
                var give_integral: Int,
                var goods_id: Int,
                var goods_img: String,
                var goods_name: String,
                var goods_num: Int,
                var goods_price: String,
                var goods_sn: String,
                var goods_type: Int,
                var is_comment: Int,
                var is_send: Int,
                var member_goods_price: String,
                var order_id: Int,
                var prom_id: Int,
                var prom_type: Int,
                var rec_id: Int,
                var spec_item_name: String,
                var spec_path: String,
                var start_time: Any
        )
    }
}
