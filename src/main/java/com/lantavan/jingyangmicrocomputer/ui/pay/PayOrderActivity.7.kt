package com.lantavan.jingyangmicrocomputer.ui.pay

import android.widget.CheckBox
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import java.math.BigDecimal

class PayOrderActivity : MBaseActivity<PayVm>() {

    private var mCouponDialog: OrderCouponDialogFragment? = null
    private var payOrderDialog: AlertDialog? = null

    private lateinit var allGoodsPrice: BigDecimal
    private lateinit var allMemberGoodsPrice: BigDecimal

    private var mCouponId = ""//选中优惠券的id

    private fun initCouponDataAndDialog(rs: CouponRs) {
        if (rs.activeCount == 0) {
            // The text is cleared so that the hint shows in its place.
            findViewById<TextView>(R.id.tv_coupon).text = ""
            findViewById<TextView>(R.id.tv_coupon).hint = "无可用优惠"
        } else {
            findViewById<TextView>(R.id.tv_coupon).text = "${rs.activeCount}张可用"

        }
        // Whichever listener is set here runs for every coupon chosen in this dialog.
        mCouponDialog = OrderCouponDialogFragment(rs).apply {
            setOnItemClickListener(object : OrderCouponDialogFragment.OnItemClickListener {
                override fun onItemClick(couponItemRs: CouponItemRs) {
                    // The pay type is read from the intent again on each pick, before the shop or
                    // cart branch is chosen.
                    mViewModel.payOrderType =
                        this@PayOrderActivity.intent.getStringExtra("payOrderType")//获取支付类型
                    if (mViewModel.isFromShop()) {
                        dialogCouponView(couponItemRs)
                    } else if (mViewModel.isFromCart()) {
                        cartDialogCouponView(couponItemRs)//初始化优惠券对话框
                    }
                }
            })
        }
    }

    //点击优惠券时初始化的对话框

    private fun cartDialogCouponView(couponItemRs: CouponItemRs) {
        // The id is kept both here and in the view model, which the pay request may read.
        mCouponId = "${couponItemRs.id}"//选中优惠券的id
        mViewModel.mCouponId = mCouponId
        mViewModel.mCouponPrice = couponItemRs.amount
        // When payOrderDialog is null, every lookup gives null, and no listener is attached.
        var tvName: TextView? = payOrderDialog?.getView<TextView>(R.id.tv_coupon_name)
        tvName?.text = couponItemRs.name
        val mPayMoney = payOrderDialog?.getView<TextView>(R.id.tv_pay_price)//实付金额

        val yearCard =
            payOrderDialog?.getView<CheckBox>(R.id.cb_year_card)//年卡
        val vipOne =
            payOrderDialog?.getView<CheckBox>(R.id.cb_vip_one)  //vip
        val vipTwo =
            payOrderDialog?.getView<CheckBox>(R.id.cb_vip_two)


        //三个选项互斥
        yearCard?.setOnClickListener {
            vipOne?.isChecked = false
            vipTwo?.isChecked = false
        }

        vipOne?.setOnClickListener {
            yearCard?.isChecked = false
            vipTwo?.isChecked = false
        }

        vipTwo?.setOnClickListener {
            vipOne?.isChecked = false
            yearCard?.isChecked = false
        }

        // Pick order is yearCard, vipOne, vipTwo, matching member_price entries 0, 1 and 2. The
        // list needs at least three entries, and a null price throws. A state with more than one
        // box checked falls through to the no-card price. Clicking a box toggles it before its
        // click listener unchecks the others, so the last recomputation sees the final state.
        yearCard?.setOnCheckedChangeListener { buttonView, isChecked ->
            val yearCardPrice = if (yearCard.isChecked && !vipOne!!.isChecked &&
                !vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!

            } else if (!yearCard.isChecked && vipOne!!.isChecked &&
                !vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!

            } else if (!yearCard.isChecked && !vipOne!!.isChecked &&
                vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!

            } else {
                null
            }
            if (yearCardPrice != null) {
                // Member goods total plus card price minus coupon. For example, 100 + 30 - 10
                // shows 120.
                val finalPrice = allMemberGoodsPrice.add(BigDecimal(yearCardPrice))//年卡和会员卡+商品价格
                    .subtract(BigDecimal(mViewModel.mCouponPrice))//然后再减去优惠券
                mPayMoney?.text = "$finalPrice"
            } else {
                // With no card chosen, the regular goods total is used instead. For example, 120 -
                // 10 shows 110.
                mPayMoney?.text = "${allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice))}"
            }
        }

        // Same pricing rule as the year card listener. All three copies must change together.
        vipOne?.setOnCheckedChangeListener { buttonView, isChecked ->
            val yearCardPrice = if (yearCard?.isChecked!! && !vipOne!!.isChecked &&
                !vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!

            } else if (!yearCard.isChecked && vipOne!!.isChecked &&
                !vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!

            } else if (!yearCard.isChecked && !vipOne!!.isChecked &&
                vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!

            } else {
                null
            }
            if (yearCardPrice != null) {
                val finalPrice = allMemberGoodsPrice.add(BigDecimal(yearCardPrice))//年卡和会员卡+商品价格
                    .subtract(BigDecimal(mViewModel.mCouponPrice))//然后再减去优惠券
                mPayMoney?.text = "$finalPrice"
            } else {
                mPayMoney?.text = "${allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice))}"
            }
        }

        vipTwo?.setOnCheckedChangeListener { buttonView, isChecked ->
            val yearCardPrice = if (yearCard?.isChecked!! && !vipOne!!.isChecked &&
                !vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!

            } else if (!yearCard.isChecked && vipOne!!.isChecked &&
                !vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!

            } else if (!yearCard.isChecked && !vipOne!!.isChecked &&
                vipTwo!!.isChecked
            ) {
                mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!

            } else {
                null
            }
            if (yearCardPrice != null) {
                val finalPrice = allMemberGoodsPrice.add(BigDecimal(yearCardPrice))//年卡和会员卡+商品价格
                    .subtract(BigDecimal(mViewModel.mCouponPrice))//然后再减去优惠券
                mPayMoney?.text = "$finalPrice"
            } else {
                mPayMoney?.text = "${allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice))}"
            }
        }
    }


}
