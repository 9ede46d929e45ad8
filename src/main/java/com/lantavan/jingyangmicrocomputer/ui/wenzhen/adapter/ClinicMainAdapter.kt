/*
 * Binds each ClinicRs to an item_clinic row: the name goes into tv_clinic, and the icon is chosen
 * from the app's id-to-drawable table and loaded into iv_clinic through ImageLoader.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter

import android.widget.ImageView

import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ClinicRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class ClinicMainAdapter(datas: MutableList<ClinicRs>) :
    BaseQuickAdapter<ClinicRs, BaseViewHolder>(R.layout.item_clinic, datas) {
    override fun convert(holder: BaseViewHolder, item: ClinicRs) {
        holder.setText(R.id.tv_clinic,item.name)
        //获取图片
        loadIconImg(holder.getView(R.id.iv_clinic), item)
    }

    /**
     * 图标按 id 在应用内映射，找不到时使用默认图标
     */
    private fun loadIconImg(view: ImageView, item: ClinicRs) {
        val imgIconById = getImgIconById(item)
        ImageLoader.loadImg(view,imgIconById)
    }

    @DrawableRes
    private fun getImgIconById(item: ClinicRs): Int {
        // The numeric id is turned into a string key; for example, an id of 12 is looked up as
        // "12", and a missing key yields ic_title_icon.
        return AppConstant.clinic_NO_ICON[item.id.toString()]?:R.mipmap.ic_title_icon
    }
}
