/*
 * Read-only patient record tied to a user_id and stamped with add_time.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class PatientInfoRs(
    val add_time: Int,
    val id: Int,
    val patient_age: Int,
    val patient_name: String,
    val patient_sex: String,
    val user_id: Int
)
