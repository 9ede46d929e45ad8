/*
 * Binds each doctor record into an item_doctor_choose_2 row: name with title, consult count,
 * hospital and clinic, specialty, two prices, a tag strip and a round avatar. convert sets the
 * plain text fields first, then hands the holder to three private helpers for the price and tag
 * views.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.adapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDoctorRs
import com.lantavan.jingyangmicrocomputer.util.FormatUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class HospitalDoctorAdapter(mDatas: MutableList<HospitalDoctorRs>) : BaseQuickAdapter<HospitalDoctorRs, BaseViewHolder>(R.layout.item_doctor_choose_2,mDatas){
    override fun convert(holder: BaseViewHolder, item: HospitalDoctorRs) {
        // purchase_num is set twice, and the second call wins, so the row shows the bare count
        // without the 次 suffix.
        holder.setText(R.id.tv_doctor_name,"${item.name} ${item.title}")
                .setText(R.id.purchase_num, "${item.purchase_num}次")
                .setText(R.id.tv_doctor_dept,"${item.hospital_name}|${item.clinic_name}")
                .setText(R.id.tv_doctor_aptitude,"擅长:${item.good_at}")
                .setText(R.id.purchase_num,"${item.purchase_num}")
        //设置价格
        setPhonePriceText(item, holder)
        //视频图文价格
        setDocPriceText(item, holder)
        //设置标签
        setDoctorTags(item, holder)
        // The avatar size comes from dp_24 converted to pixels, with toInt dropping any fraction.
        ImageLoader.loadImgCircle(holder.getView<ImageView>(R.id.iv_doctor_header),item.image,context.resources.getDimension(R.dimen.dp_24).toInt(),R.mipmap.label_yishengzaixian)
    }

    private fun setDocPriceText(item: HospitalDoctorRs, holder: BaseViewHolder) {
        holder.setText(R.id.tv_choose_price,  FormatUtils.minute2Price(item.price.toString()))
    }

    /**
     * Clears the flexbox first because rows are recycled; without this, each rebind would append
     * another tag. The single tag's text is fixed and does not depend on item.
     */
    private fun setDoctorTags(item: HospitalDoctorRs, holder: BaseViewHolder) {
        val flexbox_tags: FlexboxLayout = holder.getView(R.id.flexbox_tags)
        flexbox_tags.removeAllViews()
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_doctor_tag,null)
        itemView.findViewById<TextView>(R.id.tv_tag).text = "三级甲等"
        flexbox_tags.addView(itemView)
    }

    private fun setPhonePriceText(item: HospitalDoctorRs, holder: BaseViewHolder) {
        holder.setText(R.id.tv_tel_price,getPrice(item)).setText(R.id.tv_tel_choose_unit,getPriceUnit(item))
    }
    /**
     * An empty tel_price gives "--" both here and in getPrice, so the price and unit views agree.
     * Otherwise both pass 0 as the second argument to FormatUtils.
     */
    private fun getPriceUnit(item: HospitalDoctorRs): String {
        return if (item.tel_price.isNotEmpty()) {
            FormatUtils.getPriceUnit(item.tel_price, 0)
        } else {
            "--"
        }
    }

    private fun getPrice(item: HospitalDoctorRs): String {
        return if (item.tel_price.isNotEmpty()) {
            FormatUtils.getPrice(item.tel_price, 0)
        } else {
            "--"
        }
    }
}
