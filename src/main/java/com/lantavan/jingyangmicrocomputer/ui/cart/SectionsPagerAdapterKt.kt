/*
 * String resource ids for tab titles, indexed by pager position.
 */
package com.lantavan.jingyangmicrocomputer.ui.cart

import com.lantavan.jingyangmicrocomputer.R

internal val TAB_TITLES = arrayOf(
        R.string.tab_cart,
        R.string.tab_drug
)
