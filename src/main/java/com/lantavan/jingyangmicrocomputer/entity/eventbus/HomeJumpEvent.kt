/*
 * Immutable event holding one integer index, with value-based equality.
 */
package com.lantavan.jingyangmicrocomputer.entity.eventbus

data class HomeJumpEvent(val index: Int)
