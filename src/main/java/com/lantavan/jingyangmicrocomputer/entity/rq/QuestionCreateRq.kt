/*
 * Carries one request's problem text, patient, phone and doctor, plus two member flags that
 * default to 0.
 */
package com.lantavan.jingyangmicrocomputer.entity.rq

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel write and read code from the constructor properties.
 */
@Parcelize
data class QuestionCreateRq(
    var problem: String,
    var patient_id: String,
    var phone: String,
    var doctor_id: String,
    var member: Int = 0,//是否是会员医院   0非会员，1会员
    var member_price_id: Int = 0//1:首次会员   2非首次会员  默认0

) : Parcelable
