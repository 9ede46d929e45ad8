/*
 * Wraps a single GoodInfoDetaillRs record under the goods field of a response.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class GoodInfoRs(
    //商品信息
    val goods: GoodInfoDetaillRs,
)
