/*
 * Same shape as Service1, title plus ratio, yet a separate type.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

data class Service2(
    val title: String,
    val ratio: String
)
