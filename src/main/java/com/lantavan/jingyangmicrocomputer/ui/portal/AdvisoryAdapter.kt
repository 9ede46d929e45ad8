/*
 * Binds each AdvistoryListItemRs to a row of item_main_fragment_infomation; BaseQuickAdapter calls
 * convert for every item shown, with a reused holder. The title, a read-count label built from
 * post_hits and create_time formatted as yyyy-MM-dd fill the text views, and the thumbnail goes to
 * iv_pic through ImageLoader.
 */
package com.lantavan.jingyangmicrocomputer.ui.portal

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class AdvisoryAdapter(datas:MutableList<AdvistoryListItemRs>):
    BaseQuickAdapter<AdvistoryListItemRs, BaseViewHolder>(R.layout.item_main_fragment_infomation,datas){
    override fun convert(holder: BaseViewHolder, item: AdvistoryListItemRs) {
        holder.setText(R.id.tv_title,item.post_title)
            .setText(R.id.tv_type,"阅读 ${item.post_hits}")
            .setText(R.id.tv_date,DateUtil.dateUnitStampToString(item.create_time.toString(),"yyyy-MM-dd"))
        // The dp_4 dimension is turned into whole pixels for the screen density, then into a
        // float, as the third argument.
        ImageLoader.loadImgCircle(holder.getView(R.id.iv_pic),item.thumbnail,
            context.resources.getDimensionPixelSize(R.dimen.dp_4).toFloat())
    }

    // 以 " #" 连接逗号分隔的关键词
    private fun processLabel(postKeywords: String): String {
        return postKeywords.takeIf { it.isNotEmpty() }?.split(",")?.reduce { acc, s -> "$acc #$s" } ?: ""
    }
}
