/*
 * One record with integer bonus, creation time and id, plus a mobile string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class PromoteBalanceHIstoryRs(val bonus: Int, val create_time: Int, val id: Int, val mobile: String)
