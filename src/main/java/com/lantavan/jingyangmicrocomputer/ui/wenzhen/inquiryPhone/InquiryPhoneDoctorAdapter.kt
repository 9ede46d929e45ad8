/*
 * Binds doctor records to rows of a list used to pick a doctor for a phone inquiry. convert fills
 * the plain text fields first, then hands off to helpers for the phone price, the tag chips and
 * the second price text, and finally loads a round avatar. Taps on the call view are reported as
 * child clicks, not row clicks.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.util.FormatUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class InquiryPhoneDoctorAdapter(datas: MutableList<DoctorItemRs>) : BaseQuickAdapter<DoctorItemRs, BaseViewHolder>(R.layout.item_doctor_choose,datas){


    init {
        // Registering this id routes taps on the call view to the adapter's child-click listener.
        addChildClickViewIds(R.id.tv_call_dcotor)

    }

    override fun convert(holder: BaseViewHolder, item: DoctorItemRs) {
        // purchase_num is shown twice: once with a "次" suffix and once as a bare number in its own
        // view.
        holder.setText(R.id.tv_name,item.name+" "+item.title)
            .setText(R.id.tv_inquiry_count,item.purchase_num.toString() +"次")
            .setText(R.id.tv_doc_hospital,item.hospital_name+"  |  "+item.clinic_name)
            .setText(R.id.tv_doc_goodat,"擅长:"+item.good_at)
            .setText(R.id.purchase_num,item.purchase_num.toString())

        setPhonePriceText(item,holder)
        setDoctorTags(item,holder)
        setDocPriceText(item,holder)
        // The dp_24 dimension is truncated to whole pixels before it is passed to the loader; the
        // mipmap is the fallback image.
        ImageLoader.loadImgCircle(holder.getView<ImageView>(R.id.iv_avatar_item),item.image,context.resources.getDimension(R.dimen.dp_24).toInt(),R.mipmap.label_yishengzaixian)

    }

    private fun setDoctorTags(item: DoctorItemRs, holder: BaseViewHolder){
        val hospitalGrade = item.hospital_grade
        val llTags = holder.getView<FlexboxLayout>(R.id.flexbox_tags)
        // Rows are recycled, so chips from an earlier item must be cleared first or they would
        // pile up.
        llTags.removeAllViews()
        if (item.hospital_grade != null){
            val view = LayoutInflater.from(context).inflate(R.layout.item_doctor_tag,null)
            view.findViewById<TextView>(R.id.tv_tag).text = hospitalGrade
            llTags.addView(view)
        }
        // The famous-doctor chip is always added after the grade chip, so when both are present
        // the grade comes first.
        if (item.is_famous_doctor){
            val view = LayoutInflater.from(context).inflate(R.layout.item_doctor_tag,null)
            view.findViewById<TextView>(R.id.tv_tag).text = "名医"
            llTags.addView(view)
        }

    }

    private fun setPhonePriceText(item: DoctorItemRs, holder: BaseViewHolder) {
        // setGone(false) shows the views. When offline, both are hidden, but their text is still
        // reset so a recycled row keeps no stale price.
        if (item.tel_online) {
            holder.setGone(R.id.tv_choose_type,false)
                .setGone(R.id.tv_choose_price,false)
                .setText(R.id.tv_choose_type, "电话")
                .setText(R.id.tv_choose_price, getPrice(item))
                .setText(R.id.tv_choose_unit, "")
        } else {
            holder.setGone(R.id.tv_choose_type,true)
                .setGone(R.id.tv_choose_price,true)
                .setText(R.id.tv_choose_type, "电话")
                .setText(R.id.tv_choose_price, "--")
                .setText(R.id.tv_choose_unit, "")
        }
    }

    private fun getPriceUnit(item: DoctorItemRs): String? {
        var unit: String? = "--"
        if (item.tel_price.isNotEmpty()) {
            unit = FormatUtils.getPriceUnit(item.tel_price, 0)
            if (unit.endsWith("分钟")) {
                unit = unit.substring(0, unit.length - 2)
            }
        }
        return unit
    }

    /**
     * Returns "--" for an empty tel_price. Otherwise it formats the price with a second argument
     * of 0.
     */
    private fun getPrice(item: DoctorItemRs): String? {
        var price: String? = "--"
        if (item.tel_price.isNotEmpty()) {
            price = FormatUtils.getPrice(item.tel_price, 0)
        }
        return price
    }


    private fun setDocPriceText(item: DoctorItemRs, holder: BaseViewHolder){
        // The price is turned into a string before minute2Price formats it.
        holder.setText(R.id.tv_choose_price_pic,FormatUtils.minute2Price(item.price.toString()))
    }

}
