/*
 * Holds a comment tag and its level; only isSelect carries Gson's Expose annotation.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose

data class CommentTagItemRs(
    var id: Int,
    var level_id: Int,
    var level_name: String,
    var tag_id: String,
    var tag_name: String,
    @Expose
    var isSelect: Boolean
)
