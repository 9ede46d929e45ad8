/*
 * Holds one user profile in mutable properties, so any field can change in place, and equality and
 * copy cover every field.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class UserInfoRs (
     var grade_id:Int,
     var avatar:String,
     var birthday:Int,
     var coin:String,
     var create_time:Int,
     var last_login_ip:String,
     var last_login_time:Int,
     var mobile:String,
     var score:Int,
     var sex:Int,
     var signature:String,
     var user_activation_key:String,
     var user_email:String,
     var user_login:String,
     var user_nickname:String,
     var term_of_validity:String,
     var user_status:Int,
     var user_type:Int,
     var user_url:String
     ,var creative_glod:String
     ,var id:String
    )
