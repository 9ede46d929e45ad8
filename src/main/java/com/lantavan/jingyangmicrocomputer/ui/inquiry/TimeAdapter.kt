/*
 * Binds each HospitalListRs into an item_recommend_hospital row: the title goes to tv_name, and
 * the picture is loaded as a circle into img through ImageLoader.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class TimeAdapter(mDatas: MutableList<HospitalListRs>) :
    BaseQuickAdapter<HospitalListRs, BaseViewHolder>(
        R.layout.item_recommend_hospital, mDatas
    ) {
    override fun convert(holder: BaseViewHolder, item: HospitalListRs) {
        holder.setText(R.id.tv_name, item.title)
        // The same mipmap is passed as the third argument on every row, whatever item.picture
        // holds.
        ImageLoader.loadImgCircle(holder.getView(R.id.img), item.picture, R.mipmap.label_yishengzaixian)

    }

}
