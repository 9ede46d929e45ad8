/*
 * Binds each internet-hospital order record to one row of item_mine_internet_hospital_order,
 * filling the hospital title, order title, amount, a tip that names the hospital, the formatted
 * creation time, the picture and a status label taken from order_status. convert sets every one of
 * these views for each item, so a reused holder never keeps text left over from an earlier row.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.otherorder

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRsX
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class InternetHospitalOrderAdapter(data:MutableList<InternetHospitalListRsX>):
    BaseQuickAdapter<InternetHospitalListRsX, BaseViewHolder>(R.layout.item_mine_internet_hospital_order,data){
    override fun convert(holder: BaseViewHolder, item: InternetHospitalListRsX) {
        holder.setText(R.id.tv_hospital_title,item.title)
        holder.setText(R.id.tv_order_title,item.order_title)
        holder.setText(R.id.tv_orderPrice,item.order_amount)
        holder.setText(R.id.tv_tips,"*温馨提示：请点击进入“${item.title}”订单中心，进行操作。")
        // create_time is turned into a string before DateUtil formats it with the "yyyy-MM-dd
        // HH:mm:ss" pattern.
        holder.setText(R.id.tv_mineVipOrder_payTime,
            DateUtil.dateUnitStampToString(item.create_time.toString(), "yyyy-MM-dd HH:mm:ss")
        )
        ImageLoader.loadImg(holder.getView<ImageView>(R.id.iv_icon), item.picture, R.drawable.ic_pic_loadding_and_error)

        // Only statuses 1, 2 and 3 get their own labels, so a status of 0 or 4 falls through to
        // the else branch.
        when(item.order_status){
            1->{
                holder.setText(R.id.tv_order_status,"未支付")
            }
            2->{
                holder.setText(R.id.tv_order_status,"支付成功")
            }
            3->{
                holder.setText(R.id.tv_order_status,"已完成")
            }
            // every other status is shown as refunded
            else->{
                holder.setText(R.id.tv_order_status,"已退款")
            }
        }
    }
}
