/*
 * Wraps a list of items, each with an integer ID, name, float price and icon string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class ExpressList(
        val list: List<ExpressListItem>
) {
    data class ExpressListItem(
            val id: Int,
            val name: String,
            val price: Float,
            val icon: String
    )
}
