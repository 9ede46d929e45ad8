/*
 * Mutable exchange result holding the updated play_count and coin balance.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SugarExchangeRs(// {"status":1,"msg":"兑换成功","data":{"play_count":1,"coin":"199.59"}}
        var play_count: Int, //抽奖次数
        var coin: Double// 尝鲜币数量
)
