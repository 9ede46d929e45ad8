/*
 * Binds a list of OrderRs orders to a RecyclerView and gives each order a layout chosen from its
 * pay, order, shipping and refund status codes. The nested delegate turns each order into a status
 * id and registers which layout each id inflates. convert then fills the shared header and goods
 * list, applies tweaks for that status, and restyles the button row last. Holders are recycled, so
 * every binding rebuilds the goods list and resets visibility explicitly.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.OrderType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.orderTypeStatusId
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRsItem
import com.lantavan.jingyangmicrocomputer.entity.rs.Sub
import com.lantavan.jingyangmicrocomputer.util.DateUtil

class OrderAdapter(mDatas: MutableList<OrderRs>) : BaseDelegateMultiAdapter<OrderRs, BaseViewHolder>(mDatas) {

    init {
        //设置不同状态的item
        setMultiTypeDelegate(MyMultiTypeDelegate())
    }

    /**
     * Runs once per bound row, branching on the view type the delegate assigned; setButtonStyle
     * must run after the status-specific methods because it reads the button visibility they set.
     */
    override fun convert(holder: BaseViewHolder, item: OrderRs) {
        // Every status, including PAY and CANCEl which do nothing else, gets the count, status
        // text, price and goods rows filled here.
        setShops(holder, item)
        when (holder.itemViewType) {
            OrderType.PAY.statusId -> {
                //待付款
            }

            OrderType.TAKE.statusId ->
                //未收货
                seteTakeView(holder, item)

            OrderType.FINISH.statusId, OrderType.COMMENT.statusId ->
                //已完成 ||  未评论
                setFinishView(holder, item)

            OrderType.CANCEl.statusId -> {
                //取消
            }

            OrderType.GOBACK.statusId, OrderType.GOBACK_DO.statusId, OrderType.GOBACK_END.statusId ->
                //退货中
                setGobackView(holder, item)

            OrderType.SEND.statusId ->
                //待发货 -- 可退货
                setSendView(holder, item)
            OrderType.EXPIRED.statusId ->
                setOrderStatus(holder, item)
        }
        //设置按钮样式
        setButtonStyle(holder, item)
    }

    /**
     * Both branches are needed because a recycled holder may still show the state left by another
     * order: is_comment == 1 hides bt_comment, any other value shows it.
     */
    private fun setFinishView(helper: BaseViewHolder, item: OrderRs) {
        //评论按钮

        if (item.is_comment == 1) {
            helper.setGone(R.id.bt_comment, true)
        } else {
            helper.setVisible(R.id.bt_comment, true)
        }
    }

    /**
     * Resets every Button child to the gray outline style, then highlights the last one that is
     * not GONE; non-Button children are skipped and INVISIBLE buttons still count. Example:
     * children [GONE, visible, visible] gives lastButtonPosition 2, so the third button gets the
     * primary border.
     */
    private fun setButtonStyle(helper: BaseViewHolder, item: OrderRs) {
        val buttonGrop = helper.getView<LinearLayout>(R.id.ll_button_group)
        var lastButtonPosition = 0
        for (index in 0 until buttonGrop.childCount) {
            if (buttonGrop.getChildAt(index) is Button) {
                val child = buttonGrop.getChildAt(index) as Button
                if (child.visibility != View.GONE) {
                    lastButtonPosition = index
                }
                (buttonGrop.getChildAt(index) as Button).background = context.getDrawable(R.drawable.shape_back_white_radius_grayline_all)
                (buttonGrop.getChildAt(index) as Button).setTextColor(context.getColor(R.color.font_66))
            }
        }
        (buttonGrop.getChildAt(lastButtonPosition) as Button).background = context.getDrawable(R.drawable.shape_border_primary_all)
        (buttonGrop.getChildAt(lastButtonPosition) as Button).setTextColor(context.getColor(R.color.colorPrimary))
    }

    /**
     * SEND orders reuse item_order_take, so the delete and show-shipping buttons from that layout
     * are hidden here.
     */
    private fun setSendView(helper: BaseViewHolder, item: OrderRs) {
        helper.setGone(R.id.bt_delete, true)
                .setGone(R.id.bt_show_shipping, true)
    }

    private fun setGobackView(helper: BaseViewHolder, item: OrderRs) {
        //退货进度状态
        val itemType = helper.itemViewType
        // Maps the three return status ids to their type names, falling back to GOBACK's name for
        // any other id.
        val typeName = when (itemType) {
            OrderType.GOBACK.statusId -> {
                OrderType.GOBACK.typeName
            }
            OrderType.GOBACK_DO.statusId -> {
                OrderType.GOBACK_DO.typeName
            }
            OrderType.GOBACK_END.statusId -> {
                OrderType.GOBACK_END.typeName
            }
            else -> {
                OrderType.GOBACK.typeName
            }
        }
        helper.setVisible(R.id.bt_replay_buy, true)

    }

    /**
     * Hides bt_urge and shows the first entry of shippingInfo.data as context and time. The whole
     * ll_shipping_info block is hidden when shippingInfo is null, or when its data is null or
     * empty.
     */
    private fun seteTakeView(helper: BaseViewHolder, item: OrderRs) {
        helper.setGone(R.id.bt_urge, true)

        if (item.shippingInfo == null) {
            helper.setGone(R.id.ll_shipping_info, true)
        } else {
            val shippingRs = item.shippingInfo
            if (shippingRs?.data == null || shippingRs.data!!.isEmpty()) {
                helper.setGone(R.id.ll_shipping_info, true)
            } else {
                val data0: ShippingRsItem = shippingRs.data!![0]
                helper.setText(R.id.tv_shipping_context, data0.context)
                        .setText(R.id.tv_shipping_time, data0.time)
                        .setGone(R.id.ll_shipping_info, false)
            }

        }
    }

    private fun setShops(helper: BaseViewHolder, item: OrderRs) {
        setShopMore(helper, item)
    }

    private fun setShopMore(helper: BaseViewHolder, item: OrderRs) {
        // The count is the number of Sub entries, not the sum of their goods_num. The status text
        // comes from orderTypeStatusId keyed by view type and is null when the id is not in that
        // map.
        helper.setText(R.id.tv_sum_count, context.getString(R.string.order_sum_count, item.sub.size.toString()))
                .setText(R.id.tv_status_text, orderTypeStatusId[helper.itemViewType]?.typeName)
                .getView<PriceView>(R.id.priceview).setPrice(item!!.order_amount)

        val ll_goods = helper.itemView.findViewById<LinearLayout>(R.id.ll_goods)
        // Without this, a recycled row would keep the previous order's goods views and append the
        // new ones after them.
        ll_goods.removeAllViews()
        for (sub in item.sub) {
            // One GoodOrderView per Sub entry, added in list order.
            val goodOrderView = GoodOrderView(context)
            setGoldItemView(goodOrderView, sub)
            ll_goods.addView(goodOrderView)
        }
    }

    private fun setGoldItemView(goodOrderView: GoodOrderView, sub: Sub) {
        // goods_num is passed as a String; the other fields go in unchanged.
        var itemBean1 = GoodOrderView.ItemBean(sub.goods_img, sub.goods_name, sub.goods_price, sub.spec_item_name, sub.goods_num.toString())
        goodOrderView.setImageData(itemBean1)
    }

    /**
     * Used only for EXPIRED rows.
     */
    private fun setOrderStatus(helper: BaseViewHolder, item: OrderRs) {
        helper.setText(R.id.tv_status_text, orderTypeStatusId[helper.itemViewType]?.typeName)
    }


    /**
     * Several status ids share a layout: FINISH and COMMENT use item_order_finish, the three
     * return states use item_order_goback, and TAKE and SEND use item_order_take.
     */
    class MyMultiTypeDelegate : BaseMultiTypeDelegate<OrderRs>() {
        init {
            //设置item类型与加载的layout
            addItemType(OrderType.PAY.statusId, R.layout.item_order_pay)//待支付
            addItemType(OrderType.TAKE.statusId, R.layout.item_order_take)//待收货
            addItemType(OrderType.FINISH.statusId, R.layout.item_order_finish)//已完成
            addItemType(OrderType.CANCEl.statusId, R.layout.item_order_cancle)//已取消
            addItemType(OrderType.COMMENT.statusId, R.layout.item_order_finish)//未评论

            addItemType(OrderType.GOBACK.statusId, R.layout.item_order_goback)//退货申请
            addItemType(OrderType.GOBACK_DO.statusId, R.layout.item_order_goback)//退货中
            addItemType(OrderType.GOBACK_END.statusId, R.layout.item_order_goback)//退货结束
            addItemType(OrderType.EXPIRED.statusId, R.layout.item_order_expired)//已过期

            addItemType(OrderType.SEND.statusId, R.layout.item_order_take)//待发货
        }

        /**
         * All four statuses are compared as strings after toString, and the first matching branch
         * wins, so order matters. pay 0 with order 1 is PAY whatever the shipping status. pay 1,
         * order 1, shipping 3 falls through to the orderStatus "1" branch and becomes FINISH.
         * order 3 with refund 5, or any unmatched combination, becomes CANCEl.
         */
        override fun getItemType(data: List<OrderRs>, position: Int): Int {
            val item = data[position]
            val payStatus = item.pay_status.toString()
            val orderStatus = item.order_status.toString()
            val shippingStatus = item.shipping_status.toString()
            val refundStatus = item.refun_status.toString()
            return when {
                //order_status = 1 回复正常
                //order_status = 3 正在退货
                payStatus == "0" && orderStatus == "1" -> OrderType.PAY.statusId                          //未支付
                orderStatus == "1" && payStatus == "1" && shippingStatus == "0" -> OrderType.SEND.statusId//未发货 带退货
                orderStatus == "1" && payStatus == "1" && shippingStatus == "1" -> OrderType.TAKE.statusId//已经发货
                orderStatus == "1" && payStatus == "1" && shippingStatus == "2" -> OrderType.FINISH.statusId//已经收货
                orderStatus == "3" && refundStatus == "0" -> OrderType.GOBACK.statusId//退货申请
                orderStatus == "3" && refundStatus == "1" -> OrderType.GOBACK_DO.statusId//退货同意
                orderStatus == "3" && refundStatus == "2" -> OrderType.GOBACK_END.statusId//退货拒绝
                orderStatus == "1" -> OrderType.FINISH.statusId                                            //已经完成

                else -> OrderType.CANCEl.statusId                                                         //默认订单取消
            }
        }

        /**
         * Returns whatever DateUtil.getRemainDate gives for addTime.
         */
        fun getRemain(addTime: String): String = DateUtil.getRemainDate(addTime)

    }
}
