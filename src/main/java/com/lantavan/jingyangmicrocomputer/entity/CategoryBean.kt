/*
 * A category with selection state, name and id, made Parcelable by hand so it can be passed
 * through Android bundles.
 */
package com.lantavan.jingyangmicrocomputer.entity

import android.os.Parcel
import android.os.Parcelable

data class CategoryBean(
    var isSelect:Boolean,//选中状态
    var name:String,//分类名称
    var id:String//Id
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is written as an int, 1 for true, and the fields go in the order that
        // createFromParcel reads them.
        dest.writeInt(if (isSelect) 1 else 0)
        dest.writeString(name)
        dest.writeString(id)
    }

    companion object CREATOR: Parcelable.Creator<CategoryBean>{
        override fun createFromParcel(dest: Parcel): CategoryBean {
            // A non-zero int means selected, and a null string throws.
            return CategoryBean(dest.readInt() != 0,dest.readString()!!,dest.readString()!!)
        }

        override fun newArray(p0: Int): Array<CategoryBean?>{
            return arrayOfNulls(p0)
        }

    }
}
