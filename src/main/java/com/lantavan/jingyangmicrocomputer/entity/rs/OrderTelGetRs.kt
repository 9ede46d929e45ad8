/*
 * Holds one order record with doctor, patient, amounts and call minutes, and supplies a doctor
 * name ready for display.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class OrderTelGetRs(
    var add_time: Int,
    var clinic_no: String,
    var doctor_id: String,
    var doctor_img: String,
    var doctor_name: String,
    var first_dial_time: String,
    var id: Int,
    var order_amount: String,
    var order_sn: String,
    var patient_name: String,
    var phone: String,
    var problem: String,
    var total_amount: String,
    var minutes: Int
){
    fun getDoctorName(): String {
        // The literal text "null" and an empty string both count as missing, so either yields "--"
        // instead.
        return if (this.doctor_name !="null"&&this.doctor_name.isNotEmpty()){
            this.doctor_name
        }else{
            "--"
        }
    }
}
