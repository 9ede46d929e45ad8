/*
 * Holds one doctor's profile together with an error code and error message in a single mutable
 * value object with no behaviour of its own.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Every property is non-null and has no default, so each one must be given at construction.
 * Equality, hashCode, toString and copy cover all of them. Prices are kept as strings, while
 * good_rate is a Double and recommend_rate is an Int.
 */
data class DoctorDetailRs(
    var achievement: String,
    var clinic_name: String,
    var description: String,
    var education: String,
    var error: Int,
    var error_msg: String,
    var fans_num: Int,
    var good_at: String,
    var good_rate: Double,
    var hospital: String,
    var hospital_grade: String,
    var id: String,
    var image: String,
    var is_famous_doctor: Boolean,
    var name: String,
    var price: String,
    var recommend_rate: Int,
    var reply_num: Int,
    var reward_num: Int,
    var solution_score: Int,
    var tags: List<String>,
    var tel_online: Boolean,
    var tel_price: String,
    var title: String,
    var welcome: String,
    var member_price: String,
    var member_tel_price: String,
    var text_inquiries_explain: List<String>,
    var phone_inquiries_explain: List<String>
    )
