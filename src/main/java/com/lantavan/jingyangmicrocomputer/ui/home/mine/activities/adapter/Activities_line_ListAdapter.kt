/*
 * Binds each ActiviteLineListRs to an item_run_activite_list row. The row shows the name, the step
 * count as plain text, the day count with a suffix, and the picture, which is loaded through
 * ImageLoader with ic_chat_img as the default drawable.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.ActiviteLineListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class Activities_line_ListAdapter(data: MutableList<ActiviteLineListRs>) :
    BaseQuickAdapter<ActiviteLineListRs, BaseViewHolder>(R.layout.item_run_activite_list,data) {
    override fun convert(helper: BaseViewHolder, item: ActiviteLineListRs) {
        helper.setText(R.id.tv_content, item.name)
            .setText(R.id.tv_total_distance,item.steps.toString())
            .setText(R.id.tv_total_days,item.days.toString()+"天")

        ImageLoader.loadImg(helper.getView(R.id.iv_vip_icon),item.picture,R.drawable.ic_chat_img)
    }
}
