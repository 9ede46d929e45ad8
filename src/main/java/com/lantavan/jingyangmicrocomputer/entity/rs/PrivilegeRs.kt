/*
 * Bundles privilege entries, each with an id and grade_id, plus price and explanation strings and
 * a list of named price options.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class PrivilegeRs(val privilege: List<Privilege>, val price: String, val explain: String, val member_price: List<Member_info>) {
    data class Privilege(
        val id: Int,
        val grade_id: Int,
        val privilege_icon: String,
        val content: String,
        val description: String
    )

    data class Member_info(
        val id: Int,
        val name: String,
        val price: String
    )
}
