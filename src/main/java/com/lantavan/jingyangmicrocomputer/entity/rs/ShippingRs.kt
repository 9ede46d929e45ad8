/*
 * Carries a response made of string fields plus an optional list of ShippingRsItem entries, and
 * flattens it into an Android Parcel. writeToParcel writes the fields in declaration order, and
 * each list entry writes itself into the same parcel. CREATOR.createFromParcel reads the values
 * back in exactly that order.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import android.os.Parcel
import android.os.Parcelable

data class ShippingRs (
    var com:String,
    var condition:String,
    var data:List<ShippingRsItem>?,
    var ischeck:String,
    var message:String,
    var nu:String,
    var shipping_name:String?,
    var state:String,
    var status:String):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(com)
        parcel.writeString(condition)
        // 0 marks a null list; 1 is followed by the size and the items
        if(data == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The size is written before the items because the items carry no markers of their
            // own, so the reader needs it to know how many to read.
            parcel.writeInt(data!!.size)
            for(item in data!!){
                item.writeToParcel(parcel,flags)
            }
        }

        parcel.writeString(ischeck)
        parcel.writeString(message)
        parcel.writeString(nu)
        // shipping_name is the only string that may be null; the reader takes it without !! at the
        // matching step.
        parcel.writeString(shipping_name)
        parcel.writeString(state)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShippingRs> {
        override fun createFromParcel(parcel: Parcel): ShippingRs {
            // Reads must follow the write order exactly, since one mismatch shifts every later
            // read; each !! throws if a non-null field comes back null.
            val com = parcel.readString()!!
            val condition = parcel.readString()!!
            var listItem :ArrayList<ShippingRsItem>?=null
            // A zero flag leaves listItem null, so null round-trips as null; data=[] writes 1,0
            // and reads back an empty list.
            if(parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                listItem = ArrayList(listSize)
                for (i in 0 until listSize){
                    listItem.add(ShippingRsItem.createFromParcel(parcel))
                }
            }

            val ischeck = parcel.readString()!!
            val message = parcel.readString()!!
            val nu = parcel.readString()!!
            val shipping_name = parcel.readString()
            val state= parcel.readString()!!
            val status = parcel.readString()!!

            return ShippingRs(com,condition,listItem,ischeck,message,nu,shipping_name,state,status)
        }

        override fun newArray(size: Int): Array<ShippingRs?> {
            return arrayOfNulls(size)
        }
    }
}
