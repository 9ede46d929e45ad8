/*
 * Carries a patient's name, sex and age as read-only values.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class PatientHistoryRs(
    val patient_name: String,
    val patient_sex: String,
    val patient_age: Int
)
