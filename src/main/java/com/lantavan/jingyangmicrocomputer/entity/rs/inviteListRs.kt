/*
 * Holds an activity's title, time, banner, current user, page counts and user ranking.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class inviteListRs(val activity_time:String,val activity_title:String,val banner:String,val currentUser:CurrentUser,val current_page:Int,val total_item:Int,val user_ranking:List<UserRanking>)
