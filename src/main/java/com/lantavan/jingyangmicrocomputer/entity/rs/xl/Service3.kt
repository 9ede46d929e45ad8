/*
 * Third title and ratio pair; ratio stays text, so parse before arithmetic.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

data class Service3(
    val title: String,
    val ratio: String
)
