/*
 * Mutable record in which only change may be null and creation time is a string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class PromoteHIstoryRs(var balance: String,var change: String?,var create_time: String,var description: String,var id: Int,var remark: String,var user_id: Int, var mobile:String)
