/*
 * Holds one recommended doctor's profile and consultation prices in a mutable data class; only the
 * service flag, selection flag and chosen pay type carry Gson's @Expose mark.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose
import com.lantavan.jingyangmicrocomputer.constant.AppConstant

/**
 * All fields are non-null vars, so the generated equals and hashCode also compare the selection
 * flag and pay type.
 */
data class RecommendedDoctorsRs (
    var clinic_name: String,
    var good_at: String,
    var hospital_grade: String,
    var hospital_name: String,
    var id: String,
    var image: String,
    var is_famous_doctor: Boolean,
    var name: String,
    var price: Int,//图文价格
    var member_price: Int,//图文价格
    var purchase_num: Int,
    var second_clinic_name: String,
    var tel_online: Boolean,//是否支持电话咨询
    var tel_price: String,//电话咨询价格
    var member_tel_price: String,//电话咨询价格
    var title: String, //主治医生 教授
    @Expose
    var isService: Boolean,//是否是客服
    @Expose
    var isSelecte: Boolean,//是否选中

    @Expose
    var chooseType: AppConstant.DoctorPayType,//图文标识
)
