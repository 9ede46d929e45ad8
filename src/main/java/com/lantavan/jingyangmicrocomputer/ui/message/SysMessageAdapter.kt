/*
 * Binds each SystemMsgItem to an item_sys_message_center_2 row showing its formatted time, title,
 * message text and a red dot for unread messages.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.SystemMsgItem
import com.lantavan.jingyangmicrocomputer.util.DateUtil

class SysMessageAdapter(data: MutableList<SystemMsgItem>) :
    BaseQuickAdapter<SystemMsgItem, BaseViewHolder>(R.layout.item_sys_message_center_2, data) {
    override fun convert(holder: BaseViewHolder, item: SystemMsgItem) {
        // add_time is turned into a string before DateUtil formats it as yyyy-MM-dd HH:mm:ss.
        holder.setText(
            R.id.tv_item_sys_message_time,
            DateUtil.dateUnitStampToString(item.add_time.toString(), "yyyy-MM-dd HH:mm:ss")
        )
            .setText(R.id.tv_item_sys_message_center_title, item.title)
        // Picture messages show the [图片] label instead of their msg, which the activity opens as
        // an image.
        if (item.isPic()) {
            holder.setText(cn.jiguang.sdk.R.id.tv_message,"[图片]")
        }else{
            holder.setText(cn.jiguang.sdk.R.id.tv_message, item.msg)
        }
        // The red dot is hidden only when is_read is exactly 1, so any other value shows it.
        holder.setGone(R.id.view_red_point,item.is_read==1)
    }
}
