/*
 * Holds a balance together with a list of nested BalanceItem entries.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class BalanceLogsRs(
    val balance: String,
    val list: List<BalanceItem>
){
    /**
     * Amounts and creation time are strings, so parse them before any arithmetic.
     */
    data class BalanceItem(
        val balance: String,
        val change: String,
        val create_time: String,
        val description: String,
        val id: Int,
        val remark: String,
        val user_id: Int
    )
}
