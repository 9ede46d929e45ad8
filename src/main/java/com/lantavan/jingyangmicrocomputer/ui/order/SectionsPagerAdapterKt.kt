/*
 * Tab title string resources, indexed by page position. Their order must match payOrderType in
 * SectionsPagerAdapter.
 */
@file:JvmName("SectionsPagerAdapterKt")

package com.lantavan.jingyangmicrocomputer.ui.order

import com.lantavan.jingyangmicrocomputer.R

internal val TAB_TITLES = arrayOf(
    R.string.tab_order_all,
    R.string.tab_order_pay,
    R.string.tab_order_take,
    R.string.tab_order_finish,
    R.string.tab_order_cancle
)
