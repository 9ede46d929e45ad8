/*
 * Pairs two required, non-null mutable strings in a plain data class.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class InterHospitalUrlRs(
    var outer_link: String,
    var wx_pay_notify_url: String
)
