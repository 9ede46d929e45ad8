/*
 * Binds each OtherOderRs in the given list to one item_message_center2 row, showing a joined
 * title, a formatted creation time and a picture.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.OtherOderRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MineOtherOderAdapter(data: MutableList<OtherOderRs>) :
    BaseQuickAdapter<OtherOderRs, BaseViewHolder>(R.layout.item_message_center2, data) {
    override fun convert(holder: BaseViewHolder, item: OtherOderRs) {
        // The title and order_title are joined with a hyphen, so "A" and "B" show as "A-B".
        // create_time is passed to DateUtil as its decimal string.
        holder.setText(R.id.tv_name, item.title+"-"+item.order_title)
            .setText(R.id.create_time, DateUtil.dateUnitStampToString(item.create_time.toString(),"yyyy-MM-dd HH:mm:ss"))

        val view = holder.getView<ImageView>(R.id.iv_check_permission)
        // Because picture is declared non-null, this let block runs for every item.
        item.picture?.let { ImageLoader.loadImg(view, it) }
    }
}
