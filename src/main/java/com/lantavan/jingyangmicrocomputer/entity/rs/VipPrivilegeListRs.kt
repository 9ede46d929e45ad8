/*
 * Holds one mutable integer, icon, with generated equality and copy.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VipPrivilegeListRs(
    var icon: Int
)
