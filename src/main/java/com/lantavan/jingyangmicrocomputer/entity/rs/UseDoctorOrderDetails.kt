/*
 * Holds one order record as mutable properties; amounts are Strings and first_dial_time is Any, so
 * callers must parse or cast them.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UseDoctorOrderDetails(
        var add_time: Int,
        var call_duration: Int,
        var first_dial_time: Any,
        var id: Int,
        var order_amount: String,
        var order_sn: String,
        var patient_id: Int,
        var pay_name: String,
        var phone: String,
        var problem: String,
        var total_amount: String,
        var userPatient: UserPatient,
        var user_id: Int
) {
    /**
     * Referenced as UseDoctorOrderDetails.UserPatient from outside the enclosing class.
     */
    data class UserPatient(
            var patient_age: Int,
            var patient_name: String,
            var patient_sex: String
    )
}
