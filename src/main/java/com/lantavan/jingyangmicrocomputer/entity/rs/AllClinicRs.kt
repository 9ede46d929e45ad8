/*
 * Recursive tree node: second_clinic holds child nodes of this same type.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class AllClinicRs(
    var clinic_no: String,
    var id: Int,
    var name: String,
    var second_clinic: MutableList<AllClinicRs>
)
