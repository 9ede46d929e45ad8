/*
 * A cached video record; @Parcelize generates the Parcelable code, so it can be passed through
 * Intents and Bundles.
 */
package com.lantavan.jingyangmicrocomputer.entity.temp

import android.os.Parcelable

@kotlinx.android.parcel.Parcelize
data class VideoCacheBean(
    val title: String,
    val videoUrl: String,
    val timeLong: Int,
    val thumb: String,
    val id: String,
    val isPlay: Boolean,
) : Parcelable
