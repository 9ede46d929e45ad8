/*
 * Binds each VIP order to an item_mine_vip_order row and turns taps on the row's child views into
 * calls on an OnClickListener. convert fills in the title, amount, image and formatted creation
 * time. It shows the pending-payment label and the pay button only for orders whose pay_status is
 * 0. The host forwards child clicks, and these arrive only for the ids registered by
 * addChildClickVIewIdsProxy. onChildClickProxy then looks up the row's item and dispatches it by
 * view id to mListener. If no listener has been set, taps do nothing.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.UserVipOrderListItem
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MineVipOrderAdapter(data: MutableList<UserVipOrderListItem.Data>) :
    BaseQuickAdapter<UserVipOrderListItem.Data, BaseViewHolder>(
        R.layout.item_mine_vip_order,
        data
    ) {
    var mListener: OnClickListener? = null
    override fun convert(holder: BaseViewHolder, item: UserVipOrderListItem.Data) {
        holder.setText(R.id.tv_vip_title, item.name)
        holder.setText(R.id.tv_price, item.order_amount)
        // Visibility is set in both branches because row views are reused. Without the else
        // branch, a paid order could keep the pay button left over from an unpaid one.
        if (item.pay_status == 0) {
            holder.getView<TextView>(R.id.tv_is_buy).visibility = View.VISIBLE
            holder.getView<Button>(R.id.bt_pay).visibility = View.VISIBLE
            holder.setText(R.id.tv_is_buy, "待支付")
        } else {
            holder.getView<TextView>(R.id.tv_is_buy).visibility = View.GONE
            holder.getView<Button>(R.id.bt_pay).visibility = View.GONE
        }
        // The image is loaded with corners rounded by the dp_8 dimension, and only when image is
        // non-null.
        item.image?.let {
            ImageLoader.loadImgRoundedCorners(
                holder.getView<ImageView>(
                    R.id.iv_vip_icon
                ), it, context.resources.getDimension(R.dimen.dp_8)
            )
        }
        // create_time is turned into a string and passed to DateUtil with the pattern "yyyy-MM-dd
        // HH:mm:ss".
        holder.setText(
            R.id.tv_time,
            DateUtil.dateUnitStampToString(item.create_time.toString(), "yyyy-MM-dd HH:mm:ss")
        )
    }

    fun setClickListener(listener: OnClickListener) {
        mListener = listener
    }

    /**
     * position must be a valid index into data, otherwise the lookup throws. A view id that the
     * when does not list is ignored.
     */
    fun onChildClickProxy(position: Int, view: View) {
        val data = this.data[position]
        when (view.id) {
            R.id.bt_pay -> mListener?.clickPay(data)
            R.id.bt_comment -> mListener?.clickComment(data)
            R.id.bt_doctor_info -> mListener?.clickGoChat(data)
            // The chat area dispatches only when pay_status is 1, so taps on unpaid orders do
            // nothing here.
            R.id.cl_to_chat -> {
                if (data.pay_status == 1) {
                    mListener?.clickGoChat(data)
                }
            }
            // The delete button is routed to clickCancel, not clickDelete.
            R.id.bt_delete -> mListener?.clickCancel(data)
        }
    }

    /**
     * Each id registered here has a branch in onChildClickProxy. A new clickable view needs both
     * an entry here and a branch there.
     */
    fun addChildClickVIewIdsProxy() {
        this.addChildClickViewIds(
            R.id.bt_comment,
            R.id.bt_delete, R.id.bt_pay, R.id.bt_doctor_info,
            R.id.cl_to_chat
        )
    }

    interface OnClickListener {
        /**
         * 删除订单
         * @param item
         */
        fun clickDelete(item: UserVipOrderListItem.Data)

        /**
         * 取消订单
         * @param item
         */
        fun clickCancel(item: UserVipOrderListItem.Data)

        /**
         * 去支付
         * @param item
         */
        fun clickPay(item: UserVipOrderListItem.Data)

        /**
         * 退款
         * @param item
         */
        fun clickRefund(item: UserVipOrderListItem.Data)

        /**
         * 服务评论
         * @param item
         */
        fun clickComment(item: UserVipOrderListItem.Data)

        /**
         * 服务(当前对话详情)
         * @param item
         */
        fun clickGoChat(item: UserVipOrderListItem.Data)

        /**
         * 医生
         * @param item
         */
        fun clickDoctorInfo(item: UserVipOrderListItem.Data)

        /**
         * 详情
         * @param item
         */
        fun clickInfo(item: UserVipOrderListItem.Data)
    }

}
