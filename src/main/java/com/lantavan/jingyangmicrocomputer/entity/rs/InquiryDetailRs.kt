/*
 * Holds one detail record as immutable values, with generated equals, copy and toString; only
 * patient_id and userPatient may be null among the top-level fields, so readers must handle their
 * absence.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Amount and price fields are strings, so any arithmetic on them needs parsing first.
 */
data class InquiryDetailRs(
    val add_time: Long,
    val clinic_no: String,
    val doctor_id: String,
    val doctor_img: String,
    val doctor_name: String,
    val doctor_title: String,
    val hospital: String,
    val id: Int,
    val left_interactions: Int,
    val order_amount: String,
    val order_sn: String,
    val patient_id: Int?,
    val problem: String,
    val status: Int,
    val total_amount: String,
    val userPatient: UserPatient?,
    val user_id: Int,
    val phone: String,
    val first_dial_time: String,
    val member_price: String,
    val pay_name: String,
    val order_type: Int,
    val is_select_member: Int
) {
    /**
     * Every field is nullable, so a present UserPatient can still lack an age, name or sex.
     */
    data class UserPatient(
        val patient_age: Int?,
        val patient_name: String?,
        val patient_sex: String?
    )
}
