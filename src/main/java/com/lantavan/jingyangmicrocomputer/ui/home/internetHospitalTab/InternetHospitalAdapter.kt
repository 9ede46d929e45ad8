/*
 * Binds each InternetHospitalListRs.Item to an item_internet_hospital row. It fills the title,
 * keywords tag, level and digest texts, then hands the picture to ImageLoader.loadImgCircle along
 * with a mipmap resource.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class InternetHospitalAdapter(mDatas:MutableList<InternetHospitalListRs.Item>): BaseQuickAdapter<InternetHospitalListRs.Item, BaseViewHolder>(
    R.layout.item_internet_hospital,mDatas) {


    override fun convert(holder: BaseViewHolder, item: InternetHospitalListRs.Item) {
        // The tag view is gone whenever keywords is null or empty, so rows without keywords leave
        // no blank tag behind.
        holder
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_tag, item.keywords)
            .setGone(R.id.tv_tag, item.keywords.isNullOrEmpty())
            .setText(R.id.tv_level, item.type_level)
            .setText(R.id.tv_goot_at, item.digest)
        ImageLoader.loadImgCircle(holder.getView(R.id.iv_doctor),item.picture,R.mipmap.label_yishengzaixian)

    }
}
