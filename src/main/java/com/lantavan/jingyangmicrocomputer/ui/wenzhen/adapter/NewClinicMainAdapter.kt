/*
 * Binds each clinic department to a row of item_new_clinic, showing its name and an icon chosen by
 * its id. convert calls loadIconImg, which gets the drawable from getImgIconById and then hands it
 * to ImageLoader.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class NewClinicMainAdapter(datas: MutableList<DoctorClinicItemRs>) :
    BaseQuickAdapter<DoctorClinicItemRs, BaseViewHolder>(R.layout.item_new_clinic, datas) {
    override fun convert(holder: BaseViewHolder, item: DoctorClinicItemRs) {
        holder.setText(R.id.tv_clinic,item.name)
        loadIconImg(holder.getView(R.id.iv_clinic),item)
    }
    private fun loadIconImg(view: ImageView, item: DoctorClinicItemRs){
        //获取科室对应图标
        val imgIconById = getImgIconById(item)
        ImageLoader.loadImg(view, imgIconById)
    }

    private fun getImgIconById(item: DoctorClinicItemRs): Int {
        // The id is turned into a string key for clinic_NO_ICON, so id 12 looks up "12"; ids
        // without an entry fall back to ic_title_icon.
        return AppConstant.clinic_NO_ICON[item.id.toString()] ?: R.mipmap.ic_title_icon
    }
}
