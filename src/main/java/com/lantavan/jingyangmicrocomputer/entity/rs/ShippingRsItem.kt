/*
 * Holds one entry of ShippingRs.data as three strings written to and read from a Parcel in the
 * same order; ShippingRs calls createFromParcel directly for each nested item.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import android.os.Parcel
import android.os.Parcelable

data class ShippingRsItem(
    var context:String,
    var ftime:String,
    var time:String):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(context)
        parcel.writeString(ftime)
        parcel.writeString(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShippingRsItem> {
        override fun createFromParcel(parcel: Parcel): ShippingRsItem {
            // Each !! throws if a null string was stored.
            val context = parcel.readString()!!
            val ftime = parcel.readString()!!
            val time = parcel.readString()!!
            return ShippingRsItem(context,ftime,time)
        }

        override fun newArray(size: Int): Array<ShippingRsItem?> {
            return arrayOfNulls(size)
        }
    }
}
