/*
 * Binds each refund record to a row. The row shows title and status text, one
 * GoodServiceInfoItemView per sub goods entry, and action buttons chosen by refund status. Taps on
 * those buttons reach the adapter's child-click listener only after addChildIds has registered
 * their ids.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MyViewHolder
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserOrderRefundRs

class OrderServiceAdapter(data: MutableList<UserOrderRefundRs.Data>) :
    BaseQuickAdapter<UserOrderRefundRs.Data, MyViewHolder>(R.layout.item_order_service, data) {


    override fun convert(holder: MyViewHolder, item: UserOrderRefundRs.Data) {

        holder.setText(R.id.tv_title, item.refun_message)
            .setText(R.id.tv_status, item.status)

        setGoods(holder, item)

        // All three buttons are hidden first because rows are recycled. Otherwise buttons shown
        // for an earlier record would stay visible.
        holder.setGone(R.id.bt_action, true).setGone(R.id.bt_delete, true).setGone(R.id.bt_info, true)

        // A record waiting for refund gets only the action button. Every other status gets the
        // delete and info buttons.
        if (item.refun_status == AppConstant.OrderRefundStatus.WaitRefund.statusId) {

            holder.setVisible(R.id.bt_action, true)

        } else {

            holder.setVisible(R.id.bt_delete, true).setVisible(R.id.bt_info, true)
        }

    }

    private fun setGoods(holder: MyViewHolder, item: UserOrderRefundRs.Data) {

        val llGoods = holder.getView<LinearLayout>(R.id.ll_goods)

        // Clears goods views left over from a recycled row. An empty sub list leaves the container
        // empty.
        llGoods.removeAllViews()

        for (i in 0 until item.sub.size) {

            val view = GoodServiceInfoItemView(context)
            val itemBean = geItemBean(item.sub[i])
            view.setImageData(itemBean)
            llGoods.addView(view)
        }


    }

    private fun geItemBean(item: UserOrderRefundRs.Data.Sub): GoodServiceInfoItemView.ItemBean {

        // goods_num is the only field converted, so 2 becomes "2", which the item view then shows
        // as "x2".
        return GoodServiceInfoItemView.ItemBean(item.goods_img,item.goods_name,item.goods_price,item.spec_item_name,item.goods_num.toString())
    }

    fun addChildIds(){


        addChildClickViewIds(R.id.bt_action,R.id.bt_info,R.id.bt_delete)
    }
}
