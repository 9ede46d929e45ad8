/*
 * Every list item renders as the same fixed card with system-assigned doctor text and icon,
 * whatever the string's value, so the list size alone sets how many cards appear.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class InquiryDoctorChooseAdapter(mDatas: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_doctor_choose, mDatas) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The checkbox is visible but made non-clickable, so the row only displays a selection.
        holder.setGone(R.id.group_all, true).setVisible(R.id.cb_normal, true)

        (holder.getView(R.id.cb_normal) as CheckBox).isClickable = false

        holder.setText(R.id.tv_groupname, "系统指派医生")
            .setText(R.id.tv_doctor_dctail, "二级以上医院医生 限20次对话")

        ImageLoader.loadImgCircle(holder.getView(R.id.imgv), R.mipmap.hint_doctor)

    }
}
