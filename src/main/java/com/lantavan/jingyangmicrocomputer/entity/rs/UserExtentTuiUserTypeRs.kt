/*
 * Groups three integer totals: a people count, a reward and an amount.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UserExtentTuiUserTypeRs(
    val people_num: Int,
    val reward: Int,
    val total_amount: Int
)
