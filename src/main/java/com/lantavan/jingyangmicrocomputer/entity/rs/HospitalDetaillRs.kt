/*
 * Mutable data class holding one hospital record, with a nested Detail, that Java serialization
 * can write out whole.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import java.io.Serializable

/**
 * Every property is non-null, so none can hold null; serializing an instance also needs Detail to
 * be Serializable.
 */
data class HospitalDetaillRs(
    var address: String,
    var category: String,
    var citys: String,
    var createtime: String,
    var detail: Detail,
    var digest: String,
    var editorid: String,
    var id: Int,
    var keywords: String,
    var lat: String,
    var list_order: Int,
    var lng: String,
    var picture: String,
    var pv: Int,
    var showtime: Int,
    var showtype: Int,
    var state: Int,
    var telephone: String,
    var title: String,
    var type_level: String,
    var is_quick: Boolean,
    var updatetime: Int,
    var outer_link: String,
    var wx_pay_notify_url: String
) : Serializable {

}
