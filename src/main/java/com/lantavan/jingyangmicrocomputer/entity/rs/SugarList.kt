/*
 * Mutable paged result pairing the user's coin balance with a list of immutable coinlogs_data
 * history entries.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SugarList(
        var total: String, // 0
        var current_page: Double, // 1
        var userCoin: Double, // 8945
        var coinlogs: List<coinlogs_data>  //流水记录
) {
    /**
     * One history entry; amounts and creation time stay as raw strings.
     */
    data class coinlogs_data(
            val id: Int,// 49
            val user_id: Int,//1869
            val coin: String, //尝鲜币余额
            val description: String, //描述
            val change_coin: String, //冻结尝鲜币   变更尝鲜币
            val create_time: String//2018-09-18 15:20:02
    )
}
