/*
 * Holds three mutable counts, collectNum, score and coupon, each defaulting to zero.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

data class MineData (
    var collectNum:Int=0,
    var score:Int=0,
    var coupon:Int=0
)
