/*
 * Gives Gson the full generic list-of-cart-items type, which it cannot read at runtime otherwise.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import com.google.gson.reflect.TypeToken
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs

class CartListTypeToken : TypeToken<List<CartListRs.CartListItem>>() {
}
