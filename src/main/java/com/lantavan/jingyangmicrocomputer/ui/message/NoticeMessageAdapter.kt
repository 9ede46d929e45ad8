/*
 * Binds each Notice to a row of item_sys_message_center_2, filling the date, title and description
 * views.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.Notice
import com.lantavan.jingyangmicrocomputer.util.DateUtil

class NoticeMessageAdapter(data: MutableList<Notice>) : BaseQuickAdapter<Notice, BaseViewHolder>(
    R.layout.item_sys_message_center_2,
    data
) {
    override fun convert(holder: BaseViewHolder, item: Notice) {

        // add_time is turned into a string, and DateUtil formats it with the pattern yyyy-MM-dd
        // HH:mm:ss.
        holder.setText(R.id.tv_date, DateUtil.dateUnitStampToString(item.add_time.toString(), "yyyy-MM-dd HH:mm:ss"))
            .setText(R.id.tv_title,item.title)
        holder.setText(R.id.tv_message,item.description)
    }
}
