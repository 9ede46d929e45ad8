/*
 * Holds a Huanxin register result: ids, username, password, status, and add_time as an Int.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class HuanxinRegisterRs(
    val add_time: Int,
    val id: Int,
    val password: String,
    val status: Int,
    val user_id: Int,
    val username: String
)
