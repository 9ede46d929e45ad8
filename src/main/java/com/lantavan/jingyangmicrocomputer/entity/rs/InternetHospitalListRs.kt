/*
 * Models a page of results: read-only current_page and total values beside a mutable list of Item
 * entries.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class InternetHospitalListRs(
    val current_page: Int,
    val total: Int,
    var list: MutableList<Item>
) {
    /**
     * Item carries the same outer_link and wx_pay_notify_url pair as InterHospitalUrlRs.
     */
    data class Item(
        var id: Int,
        var title: String,
        var keywords: String,
        var picture: String,
        var type_level: String,
        var address: String,
        var digest: String,
        var sign: Int,
        var outer_link: String,
        var wx_pay_notify_url: String
    )
}
