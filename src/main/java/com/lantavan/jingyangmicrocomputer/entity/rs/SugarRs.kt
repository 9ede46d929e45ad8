/*
 * Mutable record of balance, coin, today and yesterday amounts, and a play count.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SugarRs(
   var add_balance:String,
   var isRelease:Boolean,
   var nowBalance:String,
   var nowCoin:String,
   var today:Double,
   var yesterday:Double,
   var creative_glod:String,
   var play_count:Int,
)
