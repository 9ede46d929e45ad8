/*
 * Immutable record of an integer id and five strings that can be passed through an Android Parcel.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor reads them back
 * in exactly that order. Any added, removed or reordered field must change in both places, or
 * values land in the wrong fields.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import android.os.Parcel
import android.os.Parcelable

data class ViplistInfoRs(
    val mid: Int,
    val price: String,
    val title: String,
    val month:String,
    val old_price: String,
    val content: String

): Parcelable {
    /**
     * Each string read is forced non-null, so a null in the parcel throws a NullPointerException
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mid)
        parcel.writeString(price)
        parcel.writeString(title)
        parcel.writeString(month)
        parcel.writeString(old_price)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ViplistInfoRs> {
        override fun createFromParcel(parcel: Parcel): ViplistInfoRs {
            return ViplistInfoRs(parcel)
        }

        override fun newArray(size: Int): Array<ViplistInfoRs?> {
            return arrayOfNulls(size)
        }
    }


}
