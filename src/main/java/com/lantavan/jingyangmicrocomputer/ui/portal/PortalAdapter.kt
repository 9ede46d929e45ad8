/*
 * Fills each item_main_fragment_infomation row from a PortalRecommendedRs.Item; BaseQuickAdapter
 * calls convert for every item shown, with a reused holder. The title, a read count from post_hits
 * and the creation date in yyyy-MM-dd fill the text views, and the thumbnail goes to iv_pic
 * through ImageLoader.
 */
package com.lantavan.jingyangmicrocomputer.ui.portal

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.PortalRecommendedRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class PortalAdapter (datas:MutableList<PortalRecommendedRs.Item>):BaseQuickAdapter<PortalRecommendedRs.Item, BaseViewHolder>(R.layout.item_main_fragment_infomation,datas){
    override fun convert(holder: BaseViewHolder, item: PortalRecommendedRs.Item) {
        holder.setText(R.id.tv_title,item.post_title)
            .setText(R.id.tv_type,"阅读 ${item.post_hits}")
            .setText(R.id.tv_date,DateUtil.dateUnitStampToString(item.create_time.toString(),"yyyy-MM-dd"))
        ImageLoader.loadImgCircle(holder.getView(R.id.iv_pic),item.thumbnail,
            context.resources.getDimensionPixelSize(R.dimen.dp_4).toFloat())
    }

    // 定义一个方法来处理标签
    private fun processLabel(postKeywords: String): String {
        return postKeywords.takeIf { it.isNotEmpty() }?.split(",")?.reduce { acc, s -> "$acc #$s" } ?: ""
    }
}
