/*
 * Holds a title and a ratio, both non-null Strings, not numbers.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

data class Service1(
    val title: String,
    val ratio: String
)
