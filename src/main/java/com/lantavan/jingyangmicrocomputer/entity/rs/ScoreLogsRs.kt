/*
 * Models a score-log response: a replaceable list of score entries plus one total score, where an
 * entry can also be built carrying only a title and detail.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose

data class ScoreLogsRs(var list: List<ScoreItem>, val score: Int) {
    data class ScoreItem(
        val action: String,
        val change: Int,
        val coin: String,
        val create_time: String,
        val description: String,
        val id: Int,
        val score: Int,
        val user_id: Int,
        @Expose
        val title: String,
        @Expose
        val detail: String
    ) {
        companion object {
            /**
             * Fills every other field with an empty string or zero, so callers need only supply
             * the two display texts.
             */
            fun getOnlyTitleDetail(title: String, detail: String): ScoreItem {
                return ScoreItem("", 0, "", "", "", 0, 0, 0, title, detail)
            }
        }
    }
}
