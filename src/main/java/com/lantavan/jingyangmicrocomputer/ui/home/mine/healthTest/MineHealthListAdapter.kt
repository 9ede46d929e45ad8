/*
 * Binds each health-test record to an item_mine_health_test row, showing its title, degree, harm
 * and completion time.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.healthTest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.HealthTestItemRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil

class MineHealthListAdapter(data:MutableList<HealthTestItemRs>): BaseQuickAdapter<HealthTestItemRs, BaseViewHolder>(R.layout.item_mine_health_test, data) {
    override fun convert(holder: BaseViewHolder, item: HealthTestItemRs) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_result_title, item.degree)
            .setText(R.id.tv_result_value, item.harm)
            .setText(R.id.tv_result_date, "测评完成时间："+DateUtil.dateUnitStampToString(item.add_time.toString(), "yyyy-MM-dd HH:mm"))
    }

}
