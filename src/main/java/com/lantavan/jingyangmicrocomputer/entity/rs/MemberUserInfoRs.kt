/*
 * Holds a member profile with three nested list entry types: privileges, plus VIP and partner
 * prices sharing one field layout.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * All fields are mutable vars; the balance and amount fields are Strings, and coin is a String
 * here but an Int in the price entries.
 */
data class MemberUserInfoRs(
    var grade_id:Int,
    var score:Int,
    var coin:String,
    var balance:String,
    var frozen_amount:String,
    var available_balance:String,
    var user_nickname:String,
    var avatar:String,
    var signature:String,
    var mobile:String,
    var promo_code:String,
    var grade_name:String,
    var grade_icon:String,
    var grade_img:String,
    var term_of_validity:String,//会员有效期
    var creative_glod:String,
    var grade_privilege:MutableList<grade_privilege_Data>,
    var vip_price:MutableList<vip_price_Data>,
    var partner_price:MutableList<partner_price_Data>
){
    data class grade_privilege_Data(
        val id: Int,
        val grade_id: Int,
        val privilege_icon: String,
        val content: String,
        val description: String
    )
    /**
     * Fields match partner_price_Data exactly, yet it is a separate type, so entries can't move
     * between the two lists without copying.
     */
    data class vip_price_Data(
        val id: Int,
        val grade_id: Int,
        val name: String,
        val price: String,
        val coin: Int,
        val mouth_num: Int,
        val image: String,
        val description: String
    )
    data class partner_price_Data(
        val id: Int,
        val grade_id: Int,
        val name: String,
        val price: String,
        val coin: Int,
        val mouth_num: Int,
        val image: String,
        val description: String
    )

}
