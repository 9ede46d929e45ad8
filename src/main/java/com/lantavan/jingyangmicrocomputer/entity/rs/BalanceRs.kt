/*
 * One page of LogRs entries, with balance, current page and total count.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class BalanceRs(
    val balance: String,
    val current_page: Int,
    var logs: List<LogRs>,
    val total: Int
)
