package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Fields typed String? or Int? may be null and need checks; doctor_img, phone, patient_sex,
 * doctor_title and hospital are non-null.
 */
data class MineInquiryPhone(
    var call_duration: Int,//通话时长
    var clinic_no: String?,//首诊号
    var doctor_id: String?,
    var doctor_img: String,//医生头像
    var doctor_name: String?,//医生姓名
    var finish_time: String?,//结束时间
    var first_dial_time: String?,//首次拨号时间
    var id: Int,//问讯id
    var inquiry_time: String?,//问讯时间
    var minutes: Int?,//问讯时长
    var patient_age: Int,//患者年龄
    var patient_name: String?,//患者姓名
    var patient_sex: String,//患者性别
    var phone: String,//电话
    var problem: String?,//问题描述
    var doctor_title: String,
    var hospital: String
)
