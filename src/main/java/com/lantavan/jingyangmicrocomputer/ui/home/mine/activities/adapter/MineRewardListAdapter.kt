/*
 * Binds each RewardItemRs to an item_mine_reward row. The row shows the nickname, the creation
 * date formatted as yyyy-MM-dd through DateUtil, the steps with a plus prefix and a unit suffix,
 * and the avatar loaded as a circle.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardItemRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MineRewardListAdapter(data: MutableList<RewardItemRs>) :
    BaseQuickAdapter<RewardItemRs, BaseViewHolder>(R.layout.item_mine_reward,data) {
    override fun convert(helper: BaseViewHolder, item: RewardItemRs) {
        helper.setText(R.id.tv_content, item.user_nickname)
            .setText(R.id.tv_time, DateUtil.dateUnitStampToString(item.create_time.toString(),"yyyy-MM-dd"))
            .setText(R.id.tv_step, "+"+item.steps+"步")

        ImageLoader.loadImgCircle(helper.getView(R.id.iv_vip_icon),item.avatar)

    }
}
