/*
 * Immutable recursive tree node; sub holds child nodes of the same type.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class  AreaRs(
    val code: Int,
    val name: String,
    val pid: Int,
    val sub: List<AreaRs>
)
