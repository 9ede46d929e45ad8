/*
 * Binds each DoctorCommentsItemRs into an item_doctor_comment row showing the nickname, content,
 * date and a circular avatar. The list passed to the constructor becomes the adapter's data, so
 * the owner changes that list and then calls notifyDataSetChanged.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorCommentsItemRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class DoctorCommentAdaper(data:List<DoctorCommentsItemRs>):BaseQuickAdapter<DoctorCommentsItemRs,BaseViewHolder>(
    R.layout.item_doctor_comment,data as MutableList<DoctorCommentsItemRs>
) {
    override fun convert(helper: BaseViewHolder, item: DoctorCommentsItemRs) {

        helper.setText(R.id.tv_name,item.user_nickname)
            .setText(R.id.tv_comment_info,item.content)
            .setText(R.id.tv_time,DateUtil.dateUnitStampToString(item.add_time.toString(),"yyyy-MM-dd"))

        val iv=helper.getView<ImageView>(R.id.iv_head)
        ImageLoader.loadImgCircle(iv,item.avatar)
    }
}
