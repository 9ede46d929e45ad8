/*
 * Binds each GoodsRs to an item_mall row with its name, sale price, sold count, a struck-through
 * market price and a rounded image. Prices are parsed as decimals so that trailing zeros drop from
 * the shown text.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import java.math.BigDecimal

class GoodsAdapter(data: MutableList<GoodsRs>) :
    BaseQuickAdapter<GoodsRs, BaseViewHolder>(R.layout.item_mall, data) {
    override fun convert(holder: BaseViewHolder, item: GoodsRs) {
        // stripTrailingZeros followed by toPlainString shows "12.50" as "12.5" and "100.00" as
        // "100", rather than the 1E+2 that stripping alone would print.
        holder.setText(R.id.tv_name, item.goods_name)
            .setText(
                R.id.tv_price,
                BigDecimal(item.shop_price).stripTrailingZeros().toPlainString()
            )
            .setText(R.id.tv_good_num, "已售${item.sales_sum}件")
            .setText(
                R.id.tv_market_price,
                BigDecimal(item.market_price).stripTrailingZeros().toPlainString()
            )
        // OR-ing the flag keeps the view's other paint flags, and repeating it on a recycled row
        // changes nothing.
        holder.getView<TextView>(R.id.tv_market_price).paint.flags =
            holder.getView<TextView>(R.id.tv_market_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        ImageLoader.loadImgCircle(
            holder.getView(R.id.iv_img),
            item.goods_img,
            context.resources.getDimension(R.dimen.dp_8)
        )
    }
}
