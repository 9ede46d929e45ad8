/*
 * Shows the details of a telephone consultation order together with a horizontal row of
 * recommended goods. A caller opens it through goThis with an order id and order type. initBundle
 * copies these into the view model before initData asks the view model to load its results. Two
 * observers then drive the screen: orderInfoResult fills the order fields through updateView, and
 * goodsList builds the recommendation row. A copy button hands the displayed order number to
 * PublicUtils.onCopy.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InquiryDetailRs
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.PublicUtils
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_mine_inquiry_tel_order_info.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 咨询订单详情
 */
class MineInquiryTelOrderInfoActivity : MBaseActivity<MineInquiryOrderInfoVm>() {

    companion object {
        const val QUERY_ORDER_ID = "queryOrderId"
        const val QUERY_ORDER_TYPE = "queryOrderType"

        /**
         * Starts the screen for a result, using the request code from AppConstant so the calling
         * activity can tell this screen's result apart from others.
         */
        fun goThis(
            context: Activity,
            orderId: String,
            orderType: AppConstant.MineDoctorOrderType
        ) {
            val intent = Intent(context, MineInquiryTelOrderInfoActivity::class.java)
            intent.putExtra(QUERY_ORDER_ID, orderId)
            intent.putExtra(QUERY_ORDER_TYPE, orderType)
            context.startActivityForResult(
                intent,
                AppConstant.ActivityRequestCodes.MineInquiryOrderInfoActivity.getCode()
            )
        }
    }

    override fun initViewModel(): MineInquiryOrderInfoVm {
        return viewModel<MineInquiryOrderInfoVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_inquiry_tel_order_info
    }

    override fun initView() {
        setToolbarText("订单详情")
        initBundle()
        setListener()

    }

    private fun initBundle() {
        // A missing order id becomes an empty string rather than null.
        mViewModel.orderId = intent.getStringExtra(QUERY_ORDER_ID) ?: ""
        // Relies on the caller having put the type extra, as goThis does; if it is absent, the
        // cast throws.
        mViewModel.orderType = intent.getSerializableExtra(QUERY_ORDER_TYPE) as AppConstant.MineDoctorOrderType
        // Reads the type back from the view model, so it must run after the type is set.
        tv_inquiry_type.text = mViewModel.orderType.typeName
    }

    private fun setListener() {
        //复制订单编号
        setCopyListener()
    }

    private fun setCopyListener() {
        // Copies whatever order number updateView last wrote into tv_order_no.
        tv_copy.setOnClickListener {
            PublicUtils.onCopy(mContext, tv_order_no.text.toString())
        }
    }


    override fun initData() {
        mViewModel.initResult()
    }

    override fun startObserver() {
        mViewModel.orderInfoResult.observe(this) { updateView(it) }
        mViewModel.goodsList.observe(this) { recommendGoods(it) }
    }

    private fun recommendGoods(list: MutableList<GoodsRs>) {
        rv_suggest.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val itemDecoration = SpacesItemDecoration(this, 0)
        // Sets white spacing of 10 dp, converted to pixels, between the horizontal items.
        itemDecoration.setParam(R.color.white, itemDecoration.dip2px(10f))
        rv_suggest.addItemDecoration(itemDecoration)
        val adapter = GoodsRecommendAdapter(list)
        //推荐商品点击事件
        adapter.setOnItemClickListener { _, _, i ->
            MallInfoActivity.goInfo(this, adapter.getItem(i).goods_id.toString())
            //友盟统计
            val metaData = adapter.getItem(i)
            // The event map stores the goods name under category_name and the goods id under id.
            val paramsMap = HashMap<String, Any>()
            paramsMap["category_name"] = metaData.goods_name
            paramsMap["id"] = metaData.goods_id
            MobclickAgent.onEventObject(this, "Activity_mall_main", paramsMap)
        }
        rv_suggest.adapter = adapter
    }

    private fun updateView(orderInfo: InquiryDetailRs) {
        // An order_type of 0 means the doctor was assigned by the system. Any other value is
        // treated as a user-chosen doctor, and doctor_name is shown.
        if (orderInfo.order_type == 0) {
            tv_doctor_name.text = "系统指派"
            tv_doctor_name_1.text = "系统指定医生"
        } else {
            tv_doctor_name.text = "自选医生"
            tv_doctor_name_1.text = orderInfo.doctor_name
        }
        tv_order_no.text = orderInfo.order_sn
        tv_order_time.text =
            (DateUtil.dateUnitStampToString(orderInfo.add_time.toString(), "yyyy-MM-dd HH:mm:ss"))
        // With a member discount selected, the price is total minus member price; for example, a
        // total of 100 and a member price of 30 shows ¥70元. Otherwise order_amount is shown
        // unchanged.
        var price = if (orderInfo.is_select_member == 1)
            (BigDecimal(orderInfo.total_amount).subtract(BigDecimal(orderInfo.member_price)))
        else {
            orderInfo.order_amount
        }
        tv_inquiry_price.text = "¥" + price + "元"
        // Shows total_amount without the 元 suffix used for the consultation price.
        tv_pay_amount.text = "¥" + orderInfo.total_amount
        // When userPatient is null, the patient text is set to null.
        tv_patient.text = orderInfo.userPatient?.patient_name
        tv_server_time.text = orderInfo.first_dial_time
        tv_phone.text = orderInfo.phone
        tv_pay_type.text = orderInfo.pay_name

    }

    override fun onDestroy() {
        // Lets the view model release its work before the activity itself is torn down.
        mViewModel.onDestory()
        super.onDestroy()
    }
}
