/*
 * Immutable record for one line entry; every field is an Int except description, name and picture,
 * which are strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class ActiviteLineListRs(
	val create_time : Int,
	val days : Int,
	val description : String,
	val id : Int,
	val is_display : Int,
	val name : String,
	val picture : String,
	val reward_proportion : Int,
	val sort : Int,
	val steps : Int,
	val update_time : Int
)
