package com.lantavan.jingyangmicrocomputer.ui.home.shop

/**
 * Description:分类数据
 */
data class ShopTopTypeBean(val id: String, val title: String, val image: Int)
