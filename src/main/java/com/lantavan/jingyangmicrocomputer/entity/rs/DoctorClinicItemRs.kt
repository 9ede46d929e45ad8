/*
 * Clinic entry in which only img and isSelecte carry Gson's Expose annotation, and isSelecte
 * defaults to false.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose

data class DoctorClinicItemRs(var id: String, var name: String,var clinic_no: String,@field:Expose var img: String,@field:Expose var  isSelecte: Boolean = false)
