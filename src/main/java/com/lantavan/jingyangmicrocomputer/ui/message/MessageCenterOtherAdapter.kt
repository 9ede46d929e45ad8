/*
 * Fills each item_message_center2 row from an InternetHospitalListRsX entry: a combined title, the
 * creation time formatted as yyyy-MM-dd HH:mm:ss, and a picture when one is set.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRsX
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MessageCenterOtherAdapter(
    data: MutableList<InternetHospitalListRsX>
) : BaseQuickAdapter<InternetHospitalListRsX, BaseViewHolder>(
    R.layout.item_message_center2,
    data

) {

    override fun convert(holder: BaseViewHolder, item: InternetHospitalListRsX) {
        // The string template joins title and order_title with a hyphen, so a null in either part
        // is shown as the text "null".
        holder.setText(R.id.message_title, "${item.title}-${item.order_title}")
            .setText(R.id.time,DateUtil.dateUnitStampToString( item.create_time.toString(),"yyyy-MM-dd HH:mm:ss"))
        val view = holder.getView<ImageView>(R.id.picture_item)
        // When picture is null, no image load is started.
        item.picture?.let { ImageLoader.loadImg(view, it) }
    }

}
