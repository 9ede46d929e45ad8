/*
 * Shows shop goods in a multi-type list, where each row's layout follows its bean's itemType. The
 * isShop flag is fixed at construction. It picks the gold row layout once in init and also decides
 * whether the market price carries a ¥ prefix. Ad rows are registered but bind no data.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class ShopGoldAdapter(
    private var isShop: Boolean,
    data: ArrayList<ShopGoldsBean>
) : BaseMultiItemQuickAdapter<ShopGoldsBean, BaseViewHolder>(
    data
) {

    init {
        // The adapter inflates the layout registered here for each item's itemType, so both types
        // are registered before any row is created.
        addItemType(ShopGoldsBean.Companion.AD, R.layout.item_shop_ad)
        addItemType(
            ShopGoldsBean.Companion.GOLD, if (isShop) R.layout.item_shop_gold_view else R.layout.item_shop_gold)
    }

    override fun convert(holder: BaseViewHolder, item: ShopGoldsBean) {
        when (holder.itemViewType) {
            ShopGoldsBean.Companion.AD -> {}
            ShopGoldsBean.Companion.GOLD -> {
                holder.setText(R.id.tv_shop_gold_title,item.goodsRs.goods_name)
                    .setText(R.id.tv_shop_gold_price,item.goodsRs.shop_price)
                    .setText(R.id.tv_market_price,if (isShop) item.goodsRs.market_price else "¥${item.goodsRs.market_price}")
                    .setText(R.id.tv_num,"已售${item.goodsRs.sales_sum}")
                    .setText(R.id.tv_shop_gold_like,"好评${item.goodsRs.praise_num}")
                holder.getView<TextView>(R.id.tv_market_price).paint.flags = holder.getView<TextView>(R.id.tv_market_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                val img =holder.getView<ImageView>(R.id.iv_shop_gold)
                // The corner radius is the dp_12 dimension, which getDimension converts to pixels.
                ImageLoader.loadImgRoundedCorners(img,item.goodsRs.goods_img,context.resources.getDimension(R.dimen.dp_12))
            }

        }
    }
}
