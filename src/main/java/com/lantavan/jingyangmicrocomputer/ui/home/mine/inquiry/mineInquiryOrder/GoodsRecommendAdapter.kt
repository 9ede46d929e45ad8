/*
 * Binds recommended goods into list rows built from the adapter_recommend_goods layout: each row
 * gets the goods image through ImageLoader.loadImgCircle, the goods name, and the shop price
 * behind a yuan sign.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class GoodsRecommendAdapter(data: MutableList<GoodsRs>?) : BaseQuickAdapter<GoodsRs, BaseViewHolder>(
    R.layout.adapter_recommend_goods,
    data
) {
    override fun convert(holder: BaseViewHolder, item: GoodsRs) {
        ImageLoader.loadImgCircle(holder.getView<ImageView>(R.id.iv_shop_gold),item.goods_img,10f)
        holder.setText(R.id.tv_shop_gold_title,item.goods_name)
        // Plain string concatenation, so a shop_price of "12.50" is shown as "¥12.50" with no
        // formatting applied.
        holder.setText(R.id.tv_shop_gold_price,"¥"+item.shop_price)
    }
}
