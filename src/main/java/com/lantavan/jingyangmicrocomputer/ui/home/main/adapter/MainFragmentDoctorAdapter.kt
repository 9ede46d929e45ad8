/*
 * Shows each DoctorItemRs as one item_doctor row: BaseQuickAdapter inflates the row, and convert
 * fills it with text fields and a round head image.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.main.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MainFragmentDoctorAdapter(mDatas: MutableList<DoctorItemRs>) : BaseQuickAdapter<DoctorItemRs, BaseViewHolder>(R.layout.item_doctor, mDatas){
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DoctorItemRs) {
        // Name and title are joined with a space, the purchase count gets a 次 suffix, and the
        // hospital name and clinic name are joined with a pipe.
        holder.setText(R.id.tv_doctor_name, item.name + " " + item.title)
        .setText(R.id.tv_purchase_num, item.purchase_num.toString() + "次")
        .setText(R.id.tv_doctor_level, item.hospital_grade)
        .setText(R.id.tv_doctor_des, item.hospital_name + "|" + item.clinic_name)
        .setText(R.id.tv_good_at, "擅长:" + item.good_at)
        // The dp_24 dimension is cut to a whole pixel value and passed to ImageLoader with the
        // ic_head_default drawable.
        ImageLoader.loadImgCircle(holder.getView<ImageView>(R.id.iv_head), item.image, context.resources.getDimension(R.dimen.dp_24).toInt(), R.drawable.ic_head_default)
    }
}
