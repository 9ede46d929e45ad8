package com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R

/**
 * The doctor's tags on the doctor page, one item_doctor_tag chip per tag, in the order given.
 */
class DoctorTagAdapter(tags: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_doctor_tag, tags.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_tag, item)
    }
}
