/*
 * Holds a clinic's number, numeric id and name as mutable properties.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class ClinicRs(
    var clinic_no: String,
    var id: Int,
    var name: String
)
