package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * All fields are read-only and non-null; add_time is an Int, unlike the String? times in
 * MineInquiryPhone.
 */
data class MineInquiryRs(
    val add_time: Int,//时间
    val clinic_no: String,//首诊号
    val doctor_id: String,
    val doctor_img: String,//医生头像
    val doctor_name: String,//医生姓名
    val doctor_title:String,//职称
    val hospital: String,//医院
    val id: Int,//问讯id
    val patient_age: Int,//患者年龄
    val patient_name: String,//患者姓名
    val patient_sex: String,//患者性别
    val problem:String,//问题
    val problem_id:String
)
