/*
 * Wraps a single OrderInfoRsItem under the order_info property.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class OrderInfoRs(
    val order_info: OrderInfoRsItem
)
