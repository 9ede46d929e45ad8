/*
 * Holds one comment's author, text, shop images, model name and time.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

data class CommentModel(
        val id: String,
        val imgSrc: String,
        val nickName: String,
        val info: String,
        val shopImg: Array<String>,
        val modelName: String,
        val add_time: String
)
