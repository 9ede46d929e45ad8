package com.lantavan.jingyangmicrocomputer.entity.rs

//医院的名医列表返回数据
data class HospitalDoctorRs(
    var clinic_name: String,
    var good_at: String,//擅长
    var hospital_name: String,
    var id: String,
    var image: String,
    var is_famous_doctor: Boolean,//是否名医
    var name: String,
    var price: Int,//价格
    var purchase_num: Int,//购买数量
    var tel_online: Boolean,//电话服务是否开通
    var tel_price: String,//电话服务价格
    var title: String
)
