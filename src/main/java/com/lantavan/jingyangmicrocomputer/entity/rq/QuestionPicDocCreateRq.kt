/*
 * Carries problem text, patient id, phone and clinic number as one Parcelable request, with Parcel
 * code generated by Parcelize.
 */
package com.lantavan.jingyangmicrocomputer.entity.rq

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuestionPicDocCreateRq(
    var problem: String,//问题描述
    var patient_id: String,//患者id
    var phone: String,//联系电话
    var clinic_no: String//院区编号
) : Parcelable
