/*
 * Groups a comment total and rate with the array of comments.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

data class CommentSumModel(
        val sum: Int,
        val rate: Int,
        val comment: Array<CommentModel>
)
