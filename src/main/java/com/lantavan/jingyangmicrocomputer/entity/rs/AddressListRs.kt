/*
 * Holds one address from an address list response, plus three mutable display flags, and turns it
 * into the add/edit request model so an existing address can be sent back for editing.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose
import com.lantavan.jingyangmicrocomputer.entity.rq.AddEditAddressRq

data class AddressListRs(
    val address_id: Int,
    val user_id: Int,
    val consignee: String,
    val email: String,
    val country: String,
    val province: Int,
    val city: Int,
    val district: Int,
    val twon: Int,
    val address: String,
    val zipcode: String,
    val mobile: String,
    var is_default: Int,
    val area: String,
    @Expose
    var isShowAction: Boolean,
    @Expose
    var isShowCheckbox: Boolean,
    @Expose
    var isSelect: Boolean
) {
    /**
     * Copies only the id, consignee, mobile, region codes, address and default flag, turning each
     * number into a decimal string (address_id 12 becomes id "12"). The email, country, twon,
     * zipcode, area, user_id and flag fields are left out.
     */
    fun toAddressRq(): AddEditAddressRq {
        return AddEditAddressRq(
            id = address_id.toString(),
            consignee = consignee,
            mobile = mobile,
            province = province.toString(),
            city = city.toString(),
            district = district.toString(),
            address = address,
            is_default = is_default.toString()
        )
    }
}
