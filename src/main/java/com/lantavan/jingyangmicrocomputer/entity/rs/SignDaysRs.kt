/*
 * Plain holder of a date string and two integer fields.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SignDaysRs (
    var date:String,
    var sign:Int,
    var time:Int
)
