/*
 * Carries one inquiry's details as read-only values covering the patient, problem, doctor and
 * hospital, with add_time held as an Int.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class MineInquiryDetailRs(
    val add_time: Int,
    val clinic_no: String,
    val doctor_img: String,
    val doctor_name: String,
    val doctor_title: String,
    val hospital: String,
    val id: Int,
    val patient_name: String,
    val problem: String,
    val problem_id: String
)
