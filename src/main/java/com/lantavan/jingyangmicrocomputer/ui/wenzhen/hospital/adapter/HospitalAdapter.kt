/*
 * Binds each hospital record into an item_hospital list row, showing its name, level, keywords and
 * address as text and its picture as a round header image.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class HospitalAdapter(mDatas: MutableList<HospitalListRs>) : BaseQuickAdapter<HospitalListRs, BaseViewHolder>(R.layout.item_hospital,mDatas){
    override fun convert(holder: BaseViewHolder, item: HospitalListRs) {
        // The chained setters run in order, so later calls win. The address ends up as
        // item.address, and the distance text is set but then hidden. group_tag is always gone,
        // and the tags view is hidden when keywords is null or empty.
        holder.setText(R.id.tv_hospital_name,item.title)
                .setText(R.id.tv_hispital_address,"")
                .setText(R.id.tv_hispital_address_length,"${item.range}千米")
                .setGone(R.id.tv_hispital_address_length,true)
                .setText(R.id.tv_hospital_tags,item.keywords).setGone(R.id.tv_hospital_tags,item.keywords.isNullOrEmpty())
                .setText(R.id.tv_hospital_level,item.type_level).setGone(R.id.group_tag,true)
                    .setText(R.id.tv_hospital_tags,item.keywords)
                    .setText(R.id.tv_hispital_address,item.address)
        ImageLoader.loadImgCircle(holder.getView<ImageView>(R.id.iv_hospital_header),item.picture,R.mipmap.label_yishengzaixian)
    }
}
