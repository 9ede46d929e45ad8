/*
 * Parcelable list entry for a score-priced good, whose isMatch flag tracks whether the user's
 * score covers its integral cost.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.lantavan.jingyangmicrocomputer.model.UserState

import kotlinx.parcelize.Parcelize

@Parcelize
data class ScoreGoodsItem(
        val goods_img: String, val goods_name: String, val id: Int, val integral: Int,
        @Expose var isMatch: Boolean) : Parcelable {

        /**
         * 检查是否匹配
         */
        fun checkIsMatch(): ScoreGoodsItem {
                // Equal counts match: score 100 against integral 100 gives true, 99 gives false;
                // the item changes itself and returns this for chaining.
                isMatch = UserState.getScoreNum() >= integral
                return this
        }
}
