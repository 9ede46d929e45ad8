/*
 * Binds each coin log entry to an item_sugar_list row, showing its description, time and amount,
 * and darkens the amount text only when it is positive.
 */
package com.lantavan.jingyangmicrocomputer.ui.glod

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.GlodLogList

class GlodItemAdapter(datas: MutableList<GlodLogList.coinlogs_data>) : BaseQuickAdapter<GlodLogList.coinlogs_data, BaseViewHolder>(
        R.layout.item_sugar_list, datas
) {
    override fun convert(holder: BaseViewHolder, item: GlodLogList.coinlogs_data) {
        holder.setText(R.id.tv_title, item.description).setText(R.id.tv_time, item.create_time)
        val tv = holder.getView<TextView>(R.id.tv_count)
        // The amount is shown as a Double, so a change_coin of 5 reads as "5.0". Zero and negative
        // amounts skip the color call below.
        val count = item.change_coin.toDouble()
        if (count > 0) {
            tv.setTextColor(Color.parseColor("#ff333333"))
            tv.text = count.toString()
        } else {
            tv.text = count.toString()
        }
    }
}
