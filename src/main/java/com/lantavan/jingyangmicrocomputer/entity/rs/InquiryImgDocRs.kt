/*
 * Models a result holding an Int error value and a mutable list of nested ClinicInfo entries.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class InquiryImgDocRs(
    var clinic_info: MutableList<ClinicInfo>,
    var error: Int
) {
    /**
     * Every property is a required, non-null var with no default value.
     */
    data class ClinicInfo(
        var begin: String,
        var begin_time: String,
        var clinic_name: String,
        var clinic_no: String,
        var disabled: Boolean,
        var end: String,
        var end_time: String,
        var icon_active: String,
        var icon_inactive: String
    )
}
