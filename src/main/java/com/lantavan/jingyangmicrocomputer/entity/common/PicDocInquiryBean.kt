/*
 * Carries twelve text fields describing a patient's question, a doctor and an order, and makes the
 * whole object Parcelable so Android can flatten and rebuild it. writeToParcel and
 * createFromParcel rely on the same field order, since strings are read back by position only.
 */
package com.lantavan.jingyangmicrocomputer.entity.common

import android.os.Parcel
import android.os.Parcelable

data class PicDocInquiryBean(
    var problem: String = "", //问题
    var patient_id: String = "", //患者id
    var doctor_id: String = "", //医生id
    var phone: String = "", //患者手机号
    var title: String = "", //专家职称
    var price: String = "", //问诊费用
    var orderId: String = "", //订单id
    var member_price: String = "", //会员价
    var image: String = "", //医生头像
    var name: String = "", //医生姓名
    var hospital_name: String = "", //所在医院
    var second_clinic_name: String = "" // 所在科室
): Parcelable {
    /**
     * Fields are written in declaration order. A field added or moved here must be matched in
     * createFromParcel, or every later value lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(problem)
        parcel.writeString(patient_id)
        parcel.writeString(doctor_id)
        parcel.writeString(phone)
        parcel.writeString(title)
        parcel.writeString(price)
        parcel.writeString(orderId)
        parcel.writeString(member_price)
        parcel.writeString(image)
        parcel.writeString(name)
        parcel.writeString(hospital_name)
        parcel.writeString(second_clinic_name)
    }

    /**
     * Zero signals that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PicDocInquiryBean> {
        override fun createFromParcel(parcel: Parcel): PicDocInquiryBean {
            // Arguments fill the constructor positionally, mirroring writeToParcel. Each `!!`
            // throws if a null string is read, but the fields are non-null Strings, so a normal
            // round trip never hits that.
            return PicDocInquiryBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Required by the Parcelable contract so typed arrays can be allocated when unparcelling.
         */
        override fun newArray(size: Int): Array<PicDocInquiryBean?> {
            return arrayOfNulls(size)
        }
    }
}
