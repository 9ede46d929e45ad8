/*
 * Holds an error code and message, two string-keyed price maps and a time string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class DoctorPhoneInfoRs(

    var error: Int,

    var error_msg: String,

    var price_info: Map<String, Double>,

    var member_price_info: Map<String, Double>,

    var recent_subscribable_time: String

)
