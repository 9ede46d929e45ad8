/*
 * Binds each points-shop goods item to a list row, showing its name, its points cost, an image and
 * an exchange label. The label's text and clickability depend on the item's isMatch flag.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class ScoreShopGoodAdapter(datas: MutableList<ScoreGoodsItem>) :
    BaseQuickAdapter<ScoreGoodsItem, BaseViewHolder>(R.layout.item_score_shop, datas) {
    override fun convert(helper: BaseViewHolder, item: ScoreGoodsItem) {
        helper.setText(R.id.tv_item_name, item.goods_name)
            .setText(R.id.tv_item_value, item.integral.toString())

        val iv = helper.getView<ImageView>(R.id.iv_item)
        // The last argument is the dp_8 dimension converted to pixels as a float.
        ImageLoader.loadImgCircle(
            iv,
            item.goods_img,
            context.resources.getDimensionPixelOffset(R.dimen.dp_8).toFloat()
        )

        val tv = helper.getView<TextView>(R.id.tv_change)

        // Both branches set the text and the clickability because row views are reused, so setting
        // only one would leave the state of a previous item. The texts mean "insufficient points"
        // and "exchange now".
        if (!item.isMatch) {
            tv.text = "积分不足"
            tv.isClickable = false
        } else {
            tv.text = "立即兑换"
            tv.isClickable = true
        }

    }

}
