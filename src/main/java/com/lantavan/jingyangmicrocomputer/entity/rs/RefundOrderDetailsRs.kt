package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Amounts such as order_amount and each goods_price are held as strings, so they must be parsed
 * before any arithmetic.
 */
data class RefundOrderDetailsRs(
    val add_time: Int, //收货时间
    val delivery: Delivery, //快递实体
    val order_amount: String, //退款金额
    val order_id: Int,  //订单id
    val order_sn: String, //订单编号
    val refun_status: Int, //退款状态
    val refund_note: String, //退款说明
    val sub: List<Sub> //退款
) {
    data class Delivery(
        val describe: String, //物流描述
        val user_note: String //手机号码
    )

    /**
     * One refunded goods line, identified by rec_id.
     */
    data class Sub(
        val goods_id: Int, //商品id
        val goods_img: String, //图片
        val goods_name: String, //商品名称
        val goods_num: Int, //商品数量
        val goods_price: String, //商品单价
        val order_id: Int, //订单id
        val rec_id: Int, //商品订单id
        val spec_item_name: String //商品规格
    )
}
