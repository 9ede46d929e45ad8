package com.lantavan.jingyangmicrocomputer.entity.rq

/**
 * is_default is a String, not a Boolean, so callers pass its text form.
 */
data class AddEditAddressRq(
    val id:String, //是否是修改地址 是就传值 不是可以传空
    val consignee: String, //收件人姓名
    val mobile: String, //收件人电话
    val province: String, //  省
    val city: String, //  市
    val district: String, //区
    val address: String, //详细地址
    val is_default: String //是否设置为默认
)
