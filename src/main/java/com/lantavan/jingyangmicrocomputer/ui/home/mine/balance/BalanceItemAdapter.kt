/*
 * Binds each balance log row: the description, the time, the balance after the change, and the
 * signed change amount.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.balance

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.LogRs

/**
 * 提现明细适配器
 */
class BalanceItemAdapter(datas: MutableList<LogRs>) :
    BaseQuickAdapter<LogRs, BaseViewHolder>(R.layout.item_balane_list, datas) {
    /**
     * change is parsed as a Double, so a string that is not a number throws here. Only positive
     * values get an explicit plus sign: "5" shows "+5.0", "-3" shows "-3.0" and "0" shows "0.0".
     */
    override fun convert(holder: BaseViewHolder, item: LogRs) {
        holder.setText(R.id.tv_title, item.description)
            .setText(R.id.tv_time, item.create_time)
            .setText(R.id.tv_change_num, "变动后余额：${item.balance}")
        val tvJiafen = holder.getView<TextView>(R.id.tv_jia)
        val changeValue = item.change.toDouble()
        if (changeValue > 0) {
            tvJiafen.text = "+$changeValue"
        } else {
            tvJiafen.text = "$changeValue"
        }
    }
}
