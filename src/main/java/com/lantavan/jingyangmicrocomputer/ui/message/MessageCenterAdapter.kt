/*
 * Binds each consultation order to a message row, filling in the doctor name, a formatted add
 * time, the last message, an unread badge and a circular avatar. The data list is shared with the
 * activity, which changes it and then calls notifyDataSetChanged.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorOrderItemRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MessageCenterAdapter (data: MutableList<DoctorOrderItemRs>) :
    BaseQuickAdapter<DoctorOrderItemRs, BaseViewHolder>(R.layout.item_message_center, data) {
    override fun convert(holder: BaseViewHolder, item: DoctorOrderItemRs) {
        holder.setText(R.id.tv_address, item.doctor_name)
            .setText(R.id.tv_time, DateUtil.dateUnitStampToStringIntelligent(item.add_time.toString()))
        val last_msg = item.sub.last_msg
        // last_msg may be null, and then the message text is set to null.
        holder.setText(R.id.tv_message, last_msg?.msg)
        // Any nonzero count shows the badge with that number, e.g. 3 shows "3"; zero hides it.
        if (item.sub.unread_msg_count!=0) {
            holder.setVisible(R.id.tv_un_read,true)
            holder.setText(R.id.tv_un_read,item.sub.unread_msg_count.toString())
        }else{
            holder.setVisible(R.id.tv_un_read,false)
        }
        val view = holder.getView<ImageView>(R.id.iv_avatar)
        // A null doctor_img skips the image load entirely.
        item.doctor_img?.let { ImageLoader.loadImgCircle(view, it) }
    }
}
