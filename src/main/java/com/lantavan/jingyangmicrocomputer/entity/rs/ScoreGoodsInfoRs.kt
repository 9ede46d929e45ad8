/*
 * Parcelable detail of a good bought with score points, which can be turned into a list item.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import android.os.Parcelable

import com.google.gson.annotations.Expose

import kotlinx.parcelize.Parcelize

@Parcelize
data class ScoreGoodsInfoRs(
        val good_desc: String, val goods_name: String,
        val id: Int, val integral: Int, val photo: MutableList<String>,
        @Expose var isMatch: Boolean
) :Parcelable{

        /**
         * photo must not be empty because its first entry becomes the item image; isMatch is
         * recomputed from the current score, not copied.
         */
        fun toScoreGoodsItem(): ScoreGoodsItem {
                return ScoreGoodsItem(photo[0], goods_name, id, integral, false).checkIsMatch()
        }
}
