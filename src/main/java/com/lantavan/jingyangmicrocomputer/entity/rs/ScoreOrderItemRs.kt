/*
 * Holds one order record as plain fields, with the nested Exchange and Sub types for grouped
 * sub-values. Of these, only Exchange can be passed through a Parcel. It writes its four fields in
 * declaration order, and CREATOR rebuilds it by reading them back in that same order.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import android.os.Parcel
import android.os.Parcelable

data class ScoreOrderItemRs(
    val add_time: Int,
    val address: String,
    val admin_note: String,
    val caozuo: String,
    val city: Int,
    val confirm_time: Int,
    val consignee: String,
    val country: String,
    val district: Int,
    val email: String,
    val exchange: Exchange,
    val goods_id: Int,
    val goods_price: String,
    val id: Int,
    val integral: Int,
    val is_comment: Int,
    val is_del: Int,
    val is_remind_deliver: Int,
    val mobile: String,
    val order_sn: String,
    val order_status: Int,
    val parent_sn: String,
    val pay_status: Int,
    val pay_time: Int,
    val prom_type: Int,
    val provinnce: Int,
    val shipping_code: String,
    val shipping_name: String,
    val shipping_no: String,
    val shipping_price: String,
    val shipping_status: Int,
    val shipping_time: Int,
    val status_id: String,
    val sub: Sub,
    val twon: Int,
    val user_id: Int,
    val user_note: String
){
    data class Exchange(
        val goods_img: String,
        val goods_name: String,
        val integral: Int,
        val market_price: String
    ): Parcelable{
        override fun describeContents(): Int {
            // Zero means the parcel carries no file descriptors.
            return 0
        }

        /**
         * The write order here must match the read order in createFromParcel exactly, or the
         * fields will be read back shifted.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(goods_img)
            out.writeString(goods_name)
            out.writeInt(integral)
            out.writeString(market_price)
        }

        companion object CREATOR : Parcelable.Creator<Exchange>{
            /**
             * The !! assertions throw if a string slot in the parcel was written as null.
             */
            override fun createFromParcel(parcel: Parcel)= Exchange(
                parcel.readString()!!,parcel.readString()!!,parcel.readInt(),parcel.readString()!!
            )

            /**
             * Returns an array of the requested size with every slot null.
             */
            override fun newArray(size: Int)= arrayOfNulls<Exchange>(size)

        }
    }

    data class Sub(
        val caozuo: String,
        val status: Int
    )
}
