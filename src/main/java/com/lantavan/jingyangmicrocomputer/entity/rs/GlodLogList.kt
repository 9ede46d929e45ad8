/*
 * Models one page of a coin log response, holding its entries as coinlogs_data records.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class GlodLogList(
    //分页页数
    var total: String,
    var current_page: Double,
    var userCoinCreativeGlod: Double,
    var coinlogs: List<coinlogs_data>
) {
    /**
     * Coin amounts are strings here, so arithmetic on them needs parsing first.
     */
    data class coinlogs_data(
        val id: Int,
        val user_id: Int,
        //获得了的才币
        val coin: String,
        val description: String,
        //变化的才币
        val change_coin: String,
        val create_time: String
    )
}
