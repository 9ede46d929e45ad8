/*
 * Read-only record of one doctor order; the doctor fields may be null, while the order number,
 * status and type are always present.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class DoctorOrderItemRs(
    val add_time: Int,
    val clinic_no: String,
    val doctor_id: String?,
    val doctor_img: String?,
    val doctor_name: String?,
    val doctor_title: String?,
    val hospital: String?,
    val id: Int,
    val order_sn: String,
    val order_type: Int,
    val status: Int,
    val sub: Sub
) {
    data class Sub(
        val last_msg: LastMsg?,
        val unread_msg_count: Int
    ) {
        /**
         * Sub.last_msg may be null, but when it is present both msg and type are required strings.
         */
        data class LastMsg(
            val msg: String,
            val type: String
        )
    }
}
