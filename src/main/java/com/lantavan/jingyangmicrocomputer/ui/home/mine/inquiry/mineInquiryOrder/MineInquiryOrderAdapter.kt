/*
 * Binds each inquiry order into a list row and turns row and button clicks into calls on an
 * OnClickListener. convert fills in the text, price and portrait, and shows or hides the service
 * date and duration rows by order type. It then runs setHolderProxy, which hides every action
 * button in ll_auto and shows again only the ones the order's status allows. Clicks reach the
 * listener through onClickProxy and onChildClickProxy, which look the order up by adapter
 * position. Child clicks arrive only for the ids registered by addChildClickVIewIdsProxy, and
 * nothing happens while mListener is null.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserDoctorOrderListItem
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MineInquiryOrderAdapter(data: MutableList<UserDoctorOrderListItem>) :
    BaseQuickAdapter<UserDoctorOrderListItem, BaseViewHolder>(
        R.layout.item_mine_inquiry_order,
        data
    ) {
    /**
     * Keyed by the order type's string id. convert looks the type up here only to get the row
     * title, and an id missing from the map leaves the title null.
     */
    private val typeMap by lazy {
        mutableMapOf(
            "0" to AppConstant.MineDoctorOrderType.PicDoc,
            "1" to AppConstant.MineDoctorOrderType.Tel,
        )
    }

    private val statusMap by lazy {
        mutableMapOf(
            "0" to AppConstant.MineDoctorStatus.All,
            "1" to AppConstant.MineDoctorStatus.WaitPay,
            "2" to AppConstant.MineDoctorStatus.Going,
            "3" to AppConstant.MineDoctorStatus.WaitComment,
            "4" to AppConstant.MineDoctorStatus.Finish,
        )
    }

    interface OnClickListener {
        fun clickGoChat(item: UserDoctorOrderListItem)
        fun clickDelete(item: UserDoctorOrderListItem)
        fun clickComment(item: UserDoctorOrderListItem)
        fun clickRefund(item: UserDoctorOrderListItem)
        fun clickInfo(item: UserDoctorOrderListItem)
        fun clickPay(item: UserDoctorOrderListItem)
        fun clickDoctorInfo(item: UserDoctorOrderListItem)
        fun clickCancel(item: UserDoctorOrderListItem)
    }

    /**
     * While this is null, every click handler below does nothing; setClickListener or a direct
     * assignment fills it.
     */
    var mListener: OnClickListener? = null

    override fun convert(holder: BaseViewHolder, item: UserDoctorOrderListItem) {
        val type = typeMap[item.requestOrderType.id]

        holder.setText(R.id.tv_name, type?.typeName)
            .setText(R.id.tv_status, item.sub?.status)
            .setText(R.id.doctor_info, getDoctorInfo(item))
            .setText(R.id.tv_date, DateUtil.dateUnitStampToString(item.add_time.toString(),"yyyy-MM-dd HH:mm:ss"))
            .setText(R.id.tv_inquiry_info, getLabelValueSpan("病情描述:", item.problem))

        holder.getView<PriceView>(R.id.price).setPrice(item.order_amount)

        //加载头像
        val iv = holder.getView<ImageView>(R.id.iv_portrait)
        ImageLoader.loadImgCircle(iv, item.doctor_img, R.mipmap.hint_doctor)

        // 不同订单类型，设置不同的视图
        if (item.requestOrderType == AppConstant.MineDoctorOrderType.PicDoc) {
            setPicHolder(holder, item)
        } else if (item.requestOrderType == AppConstant.MineDoctorOrderType.Tel) {
            setTelHolder(holder, item)
        }

        setHolderProxy(holder, item)
    }

    /**
     * Hiding all children first is what lets setButtonVisible only ever turn buttons on; without
     * it, a reused row would keep the buttons of its previous order.
     */
    private fun setHolderProxy(holder: BaseViewHolder, item: UserDoctorOrderListItem) {

        // 默认隐藏所有按键
        setGoneAllChildren(holder.getView(R.id.ll_auto))

        // 设置新的 gone
        if (item.requestOrderType.toString() == AppConstant.MineDoctorOrderType.PicDoc.id) {
            setHolderProxyPicDoc(holder, item)
        } else {
            // 电话
            setHolderProxyTel(holder, item)
        }
    }

    private fun setHolderProxyTel(holder: BaseViewHolder, item: UserDoctorOrderListItem) {

        // 判断订单状态
        setHolderProxyPicDoc(holder, item)

    }

    private fun setHolderProxyPicDoc(holder: BaseViewHolder, item: UserDoctorOrderListItem) {
        // A null sub gives the string "null" here. That value, and any status without a branch
        // such as All, leaves every button hidden.
        val status_id = item.sub?.status_id.toString()
        when {
            status_id == AppConstant.MineDoctorStatus.WaitPay.id -> {
                setHolderProxyPicDocWaitPay(holder, item)
            }

            status_id == AppConstant.MineDoctorStatus.WaitComment.id -> {
                setHolderProxyPicDocWaitComment(holder, item)
            }

            status_id == AppConstant.MineDoctorStatus.Going.id -> {
                setHolderProxyPicDocWaitGoing(holder, item)
            }

            status_id == AppConstant.MineDoctorStatus.Finish.id -> {
                setHolderProxyPicDocFinish(holder, item)

            }
        }
    }

    private fun setHolderProxyPicDocFinish(holder: BaseViewHolder, item: UserDoctorOrderListItem) {
        // Example: is_comment 0 with status 1 shows refund, comment and delete; is_comment 1, or
        // status 2, drops the comment button.
        if (chooseItemNotCommentAndNotRefund(item)) {
            setButtonVisible(holder, mutableListOf(R.id.bt_refund, R.id.bt_comment, R.id.bt_delete))
        } else {
            // 删除订单
            setButtonVisible(holder, mutableListOf(R.id.bt_refund, R.id.bt_delete))
        }
    }

    private fun chooseItemNotCommentAndNotRefund(item: UserDoctorOrderListItem) =
        item.is_comment == 0
                && item.status != 2

    private fun setHolderProxyPicDocWaitGoing(
        holder: BaseViewHolder,
        item: UserDoctorOrderListItem
    ) {
        // onChildClickProxy routes bt_doctor_info to clickGoChat, not to clickDoctorInfo.
        setButtonVisible(holder, mutableListOf(R.id.bt_doctor_info))
    }

    private fun setHolderProxyRefund(holder: BaseViewHolder, item: UserDoctorOrderListItem) {

    }

    /**
     * 待评价
     */
    private fun setHolderProxyPicDocWaitComment(
        holder: BaseViewHolder,
        item: UserDoctorOrderListItem
    ) {
        // 申请退款 评论 删除订单
        setButtonVisible(holder, mutableListOf(R.id.bt_refund, R.id.bt_comment, R.id.bt_delete))
    }

    private fun setHolderProxyPicDocWaitPay(holder: BaseViewHolder, item: UserDoctorOrderListItem) {
        setButtonVisible(holder, mutableListOf(R.id.bt_pay, R.id.bt_cancel))
    }

    /**
     * Only ever sets views to VISIBLE and never hides them, so it depends on setGoneAllChildren
     * having run first for the same holder.
     */
    private fun setButtonVisible(holder: BaseViewHolder, buttons: List<Int>) {
        for (n in buttons){
            holder.setVisible(n, true)
        }
    }

    private fun setGoneAllChildren(view: LinearLayout) {
        for (i in 0 until view.childCount) {
            // GONE rather than INVISIBLE, so hidden buttons take no room in the row. Every child
            // is hidden, whatever kind of view it is.
            view.getChildAt(i)?.visibility = View.GONE
        }
    }

    /**
     * Example: minutes "15" shows "服务时长:15分钟". A null first_dial_time or minutes shows its label
     * followed by "-- ".
     */
    private fun setTelHolder(holder: BaseViewHolder, item: UserDoctorOrderListItem) {
        holder
            .setText(
                R.id.tv_inquiry_date,
                getLabelValueSpan("服务时间:", item.first_dial_time?: "-- ")
            )
            .setText(
                R.id.tv_inquiry_time,
                getLabelValueSpan("服务时长:", item.minutes?.plus("分钟")?: "-- ")
            )
            .setVisible(R.id.tv_inquiry_date, true)
            .setVisible(R.id.tv_inquiry_time, true)
    }

    private fun setPicHolder(holder: BaseViewHolder, item: UserDoctorOrderListItem) {
        // Picture orders have no service date or duration, so both rows are collapsed.
        holder.setGone(R.id.tv_inquiry_date, true)
            .setGone(R.id.tv_inquiry_time, true)
    }

    private fun getLabelValueSpan(label: String, value: String?): SpannableStringBuilder {
        // Only the label, from 0 up to label.length, is made bold and black; for "病情描述:" that is 0
        // to 5, and the value keeps the view's own style. A null value is appended as the text
        // "null".
        val ssb = SpannableStringBuilder(label + (value))
        ssb.setSpan(ForegroundColorSpan(Color.BLACK), 0, label.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(StyleSpan(Typeface.BOLD), 0, label.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb
    }

    private fun getDoctorInfo(item: UserDoctorOrderListItem): String? {
        // With a clinic number, name, title and number are joined by single spaces, and a null
        // doctor_title prints as "null". Without a clinic number only the name is shown, and that
        // name may itself be null.
        return if (item.clinic_no == null) {
            item.doctor_name
        } else {
            "${item.doctor_name} ${item.doctor_title} ${item.clinic_no}"
        }
    }

    fun onClickProxy(position: Int) {
        // data[position] throws for a position outside the list, so callers must pass the position
        // of the clicked row.
        val item = data[position]
        val status_id = item.sub?.status_id.toString()
        // 如果是待付款，那么点击以后是进入订单详情
        if (status_id == AppConstant.MineDoctorStatus.WaitPay.id) {
            // Rows in any other status ignore a whole-row click.
            mListener?.clickInfo(item)
        }
    }

    fun onChildClickProxy(position: Int, view: View) {
        val item = data[position]
        // Ids not listed here fall through silently. Each handled id must also be registered in
        // addChildClickVIewIdsProxy, or its clicks never reach this method.
        when(view.id){
            // 去聊天
            R.id.bt_doctor_info->{
                mListener?.clickGoChat(item)
            }
            R.id.cl_to_chat->{
                // The chat area responds only when pay_status is 1; any other value ignores the
                // click.
                if (item.pay_status==1){
                    mListener?.clickGoChat(item)
                }

            }
            // 删除
            R.id.bt_delete -> {
                mListener?.clickDelete(item)
            }
            // 评论
            R.id.bt_comment -> {
                mListener?.clickComment(item)
            }
            // 退款
            R.id.bt_refund -> {
                mListener?.clickRefund(item)
            }
            // 支付
            R.id.bt_pay -> {
                mListener?.clickPay(item)
            }
            // 取消
            R.id.bt_cancel -> {
                mListener?.clickCancel(item)
            }
        }
    }

    fun setClickListener(listener: OnClickListener) {
        mListener = listener
    }

    fun addChildClickVIewIdsProxy() {
        // BaseQuickAdapter reports child clicks only for registered ids. This list matches the ids
        // onChildClickProxy handles, so a new button needs its id added in both places.
        addChildClickViewIds(
            R.id.bt_delete,
            R.id.bt_refund,
            R.id.bt_comment,
            R.id.bt_cancel,
            R.id.bt_pay,
            R.id.bt_doctor_info,
            R.id.cl_to_chat
        )
    }

}
