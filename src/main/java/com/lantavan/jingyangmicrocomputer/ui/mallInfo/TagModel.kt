/*
 * Holds one selectable tag: an id, a display value and a mutable selection flag.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

data class TagModel(
    val id: String,
    val value: String,
    var isSelect: Boolean = false
)
