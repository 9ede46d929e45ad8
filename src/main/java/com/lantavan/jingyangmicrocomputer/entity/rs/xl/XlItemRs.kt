/*
 * Groups three article entries and a service entry into one immutable value.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

data class XlItemRs(
    val article1: Article1,
    val article2: Article2,
    val article3: Article3,
    val service: Service
)
