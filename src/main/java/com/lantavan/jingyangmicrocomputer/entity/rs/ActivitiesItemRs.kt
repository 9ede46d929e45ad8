/*
 * Read-only list item whose five fields, including days_completed and create_time, are all
 * strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class ActivitiesItemRs(
	val line_picture: String,
	val line_name: String,
	val days_completed: String,
	val status: String,
	val create_time: String,
)
