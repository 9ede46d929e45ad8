/*
 * Holds one doctor order entry as a mutable data class, with its snake_case properties kept as
 * named and a nested Sub object.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose
import com.lantavan.jingyangmicrocomputer.constant.AppConstant

data class UserDoctorOrderListItem(
    var add_time: Int,
    var clinic_no: String?,
    var coupon_amount: String,
    var doctor_id: String?,
    var doctor_img: String?,
    var doctor_name: String,
    var doctor_title: String,
    var hospital: String,
    var id: Int,
    var is_comment: Int,
    var order_amount: String,
    var order_sn: String,
    var order_status: Int,
    var order_type: Int,
    var pay_status: Int,
    var problem: String,
    var status: Int,
    var sub: Sub?,
    var total_amount: String,
    var user_id: Int,
    var first_dial_time: String?,
    var minutes: String?,
    @Expose
    var requestOrderType: AppConstant.MineDoctorOrderType
) {
    /**
     * Its fields are all non-null, though the sub property that holds it may be null.
     */
    data class Sub(
        var caozuo: String,
        var status: String,
        var status_id: Int
    )
}
