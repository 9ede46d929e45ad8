/*
 * Binds each coin-log entry to a list row showing its description, time and change amount.
 * Positive amounts get a dark grey text colour, and all other amounts keep the colour they already
 * have.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList

class SugarItemAdapter(datas: MutableList<SugarList.coinlogs_data>) :
    BaseQuickAdapter<SugarList.coinlogs_data, BaseViewHolder>(R.layout.item_sugar_list, datas) {
    override fun convert(holder: BaseViewHolder, item: SugarList.coinlogs_data) {
        holder.setText(R.id.tv_title, item.description)
            .setText(R.id.tv_time, item.create_time)
        val mTvMoney = holder.getView<TextView>(R.id.tv_money)
        // change_coin is parsed and printed as a Double, so "5" shows as "5.0".
        val changeCoin = item.change_coin.toDouble()
        if (changeCoin > 0) {
            mTvMoney.setTextColor(Color.parseColor("#ff333333"))
            mTvMoney.text = changeCoin.toString()
        } else {
            (mTvMoney).text = changeCoin.toString()
        }
    }
}
