/*
 * Binds each MyRunRs to an item_mine_activities row. The row shows the line name, the creation
 * time formatted as yyyy-MM-dd through DateUtil, the days completed with a suffix, a status label
 * chosen from item.status, and the line picture.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MineActivitiesListAdapter(data: MutableList<MyRunRs>) :
    BaseQuickAdapter<MyRunRs, BaseViewHolder>(R.layout.item_mine_activities,data) {
    override fun convert(helper: BaseViewHolder, item: MyRunRs) {
        helper.setText(R.id.tv_content, item.line_name)
            .setText(R.id.tv_total_distance, DateUtil.dateUnitStampToString(item.create_time.toString(),"yyyy-MM-dd"))
            .setText(R.id.tv_total_days, item.days_completed.toString()+"天：")

        val tvTitle = helper.getView<TextView>(R.id.tv_act_title1)

        // Status 0 and 1 each get their own label, and any other value, including negative ones,
        // gets the completed label.
        when(item.status){
            0 -> {
                tvTitle.setText("已报名")
            }
            1 -> {
                tvTitle.setText("跑步中")
            }
            else -> {
                tvTitle.setText("已完成")
            }
        }

        ImageLoader.loadImg(helper.getView(R.id.iv_vip_icon),item.line_picture)
    }
}
