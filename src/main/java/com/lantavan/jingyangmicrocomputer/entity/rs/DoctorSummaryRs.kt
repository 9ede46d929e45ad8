/*
 * Holds one message record with its text, type, time, order and service IDs, and sender, receiver
 * and owner user IDs.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class DoctorSummaryRs(

        var add_time: String,

        var id: Int,

        var is_send: Int,

        var msg: String,

        var order_id: Int,

        var receive_user_id: String,

        var send_user_id: String,

        var service_id: String,

        var type: String,

        var user_id: String
)
