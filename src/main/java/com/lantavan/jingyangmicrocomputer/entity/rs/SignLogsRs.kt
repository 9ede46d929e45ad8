/*
 * Plain holder of integer and string fields; not Parcelable.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SignLogsRs(
    var days:Int,
    var id:Int,
    var is_sign:Int,
    var num:Int,
    var remarks:String,
    var stime:String
)
