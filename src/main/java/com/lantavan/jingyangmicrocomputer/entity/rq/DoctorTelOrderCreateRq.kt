package com.lantavan.jingyangmicrocomputer.entity.rq

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * member and member_price_id are vars defaulting to 0, so they can be set after construction.
 */
@Parcelize
data class DoctorTelOrderCreateRq(
    val problem:String ,//	问题描述	String	问题描述。
    val phone:String ,//	手机号	String	手机号。
    val doctor_id:String ,//	医生id	String	医生id。
    val minutes:String ,//	预约分钟数	String	预约分钟数。
    val inquiry_time:String ,//	问诊时间	String	问诊时间。
    val patient_id:String ,//	患者id	String	患者id。
    val patient_photo:String ,//	病历照片	String	病历照片。
    var member:Int=0 ,//	是否使用权益	Int	是否使用权益。
    var member_price_id:Int=0 ,//	权益规则id	Int	权益规则id。
):Parcelable{

    /**
     * Returns the message of the first failed rule; an empty string means every checked field
     * passed.
     */
    fun check():String{
        // Only length is tested: exactly 11 characters pass, 10 or 12 fail.
        return if (this.phone.isEmpty()||this.phone.length!=11){
            //请输入合法的手机号码
            "请输入合法的手机号码"
        } else if (this.doctor_id.isEmpty()){
            //医生信息错误,请稍后重试
            "医生信息错误,请稍后重试"
        }else if (minutes.isEmpty()){
            "请选择就诊区间"
        }else if (inquiry_time.isEmpty()) {
            //请先预约合法的时间
            "请先预约合法的时间"
        }else if (patient_id.isEmpty()){
            "请选择需要咨询的患者信息"
        }else if (problem.isEmpty()){
        "请填写问题"
    }else{
            //说明参数没问题
            ""
        }
    }
}
