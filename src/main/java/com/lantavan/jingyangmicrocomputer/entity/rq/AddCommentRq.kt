/*
 * Carries an add-comment request's fields, all as plain strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rq

data class AddCommentRq(
    val order_type: String,
    val order_id: String,
    val commen_type: String,
    val ids: String,
    val content: String
)
