/*
 * Pairs an order ID with an order serial, both kept as strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class DoctorTelOrderCreateRs(

    val order_id: String,

    val order_sn: String

)
