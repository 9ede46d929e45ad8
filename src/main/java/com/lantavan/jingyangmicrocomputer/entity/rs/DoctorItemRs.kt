/*
 * Mutable data class for one doctor listing; every field is non-null, with price a Float but
 * tel_price a String.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class DoctorItemRs(
    var clinic_name:String,
    var good_at:String,
    var hospital_grade:String,
    var hospital_name:String,
    var id:String,
    var image:String,
    var is_famous_doctor:Boolean,
    var name:String,
    var price:Float,
    var purchase_num:Int,
    var second_clinic_name:String,
    var tel_online:Boolean,
    var tel_price:String,
    var title:String
)
