/*
 * Mutable patient entry that keeps an isSelecte flag beside its id, name, sex and age.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose

data class PatientRs(
    var id: Int,
    var patient_age: Int,
    var patient_name: String,
    var patient_sex: String,
    @Expose
    var isSelecte: Boolean
)
