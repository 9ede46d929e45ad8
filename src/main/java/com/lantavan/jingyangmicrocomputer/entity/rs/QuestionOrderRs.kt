/*
 * Mutable data class holding an order's amounts, status codes, patient and doctor details; every
 * property is a var, so instances can change after construction.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class QuestionOrderRs(
    var add_time: Int,
    var coupon_amount: String,
    var coupon_id: Int,
    var doctor_id: String?,
    var doctor_img: String,
    var doctor_name: String,
    var id: Int,
    var left_interactions: Int,
    var order_amount: String,
    var order_sn: String,
    var order_status: Int,
    var order_type: Int,
    var patient_age: Int,
    var patient_name: String,
    var patient_sex: String,
    var pay_code: String,
    var pay_name: String,
    var pay_status: Int,
    var pay_time: Any,
    var problem: String,
    var problem_id: Any,
    var total_amount: String,
    var user_id: Int,
    var doctor_title:String
)
