/*
 * Binds each clinic department to a row of item_office that shows its name. Unlike
 * NewClinicMainAdapter, every row gets the same ic_title_icon image, whatever the item.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class clinicOfficeAdapter(datas: MutableList<DoctorClinicItemRs>) :
    BaseQuickAdapter<DoctorClinicItemRs, BaseViewHolder>(R.layout.item_office, datas) {
    override fun convert(holder: BaseViewHolder, item: DoctorClinicItemRs) {
            holder.setText(R.id.tv_item,item.name)
            ImageLoader.loadImg(holder.getView(R.id.iv_item),R.mipmap.ic_title_icon)
    }

}
