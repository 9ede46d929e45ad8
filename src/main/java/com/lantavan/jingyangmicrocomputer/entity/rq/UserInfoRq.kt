/*
 * Holds six editable profile fields, all plain strings, with property names kept in snake_case.
 */
package com.lantavan.jingyangmicrocomputer.entity.rq

data class UserInfoRq(
	var user_nickname:String,
	var avatar:String,
	var signature:String,
	var user_url:String,
	var sex:String,
	var birthday:String
)
