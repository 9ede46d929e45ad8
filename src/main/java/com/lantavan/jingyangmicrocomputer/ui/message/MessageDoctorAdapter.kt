/*
 * Binds doctor consultation orders to item_doctor_message rows: doctor name, a derived info line,
 * a status message and a circular avatar with a fallback image. Status is turned into a string
 * before lookup, so codes "1" and "2" map to fixed texts.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorOrderItemRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MessageDoctorAdapter(mDatas: MutableList<DoctorOrderItemRs>) :
    BaseQuickAdapter<DoctorOrderItemRs, BaseViewHolder>(R.layout.item_doctor_message, mDatas) {
    override fun convert(holder: BaseViewHolder, item: DoctorOrderItemRs) {
        holder.setText(R.id.tv_doctor_name, item.doctor_name)
            .setText(R.id.tv_doctor_info, processDoctorInfo(item))
            .setText(R.id.tv_message,getStrByStatus(item.status.toString()))
        ImageLoader.loadImgCircle(
            holder.getView<ImageView>(R.id.iv_doctor_head),
            item.doctor_img,
            R.mipmap.label_yishengzaixian
        )
    }

    /**
     * A doctor_title of "0" replaces the whole line with a fixed notice; otherwise title A,
     * hospital B and clinic C give "A|B|C".
     */
    private fun processDoctorInfo(item: DoctorOrderItemRs) =
        if (item.doctor_title == "0") "等待医生回复" else "${item.doctor_title}|${item.hospital}|${item.clinic_no}"

    private fun getStrByStatus(status: String?) = when(status){
        null->"[系统消息]问诊正在进行中"
        "1"->"[系统消息]问诊已结束"
        "2"->"[系统消息]问诊退款"
        else->""
    }

    /**
     * Uses the same status codes as the row text but without the bracketed prefix; any other
     * status gives an empty string.
     */
    fun getAlertClickMessage(positon:Int):String{
        return when(getItem(positon).status.toString()){
            "1"->"问诊已结束"
            "2"->"问诊退款"
            else->""
        }
    }
    fun isValidPositon(positon: Int)=true
}
