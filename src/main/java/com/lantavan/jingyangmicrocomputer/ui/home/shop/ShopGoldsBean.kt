/*
 * Wraps a GoodsRs as a list entity. AD and GOLD are the type keys, and every bean reports GOLD.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs

class ShopGoldsBean(val goodsRs: GoodsRs ) :
    MultiItemEntity {

    companion object{
         val AD = 1
         val GOLD = 2
    }

    override val itemType: Int
        get() = GOLD


}
