package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import java.math.BigDecimal

/**
 * 订单支付页。
 */
class PayOrderActivity : MBaseActivity<PayVm>() {

    /* 支付方式选择对话框 */
    private lateinit var mPayTypeDialog: PayChooseDialogFragment

    /* 支付类型*/
    private var mPayType: AppConstant.PayType = AppConstant.PayType.Weixin

    /* 优惠券选择对话框 */
    private var mCouponDialog: OrderCouponDialogFragment? = null

    /*优惠券id*/
    private var mCouponId = ""

    /*用户是否是会员 0代表不是 1代表是 */
    private var isMember: Int = 0
    /**
     * Both totals must be assigned before any checkbox change, or reading them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allGoodsPrice: BigDecimal
    private lateinit var allMemberGoodsPrice: BigDecimal

    //会员价格配置ID
    private var member_price_id = 0

    /**
     * 支付方式选择按钮。
     */
    private fun onPayTypeClick(activity: PayOrderActivity, view: View) {
        this@PayOrderActivity.mPayTypeDialog.show(this@PayOrderActivity.supportFragmentManager, "")
    }

    /**
     * 优惠券选择按钮。
     */
    private fun onCouponClick(activity: PayOrderActivity, view: View) {
        // Does nothing while the coupon dialog has not been created.
        this@PayOrderActivity.mCouponDialog?.show(this@PayOrderActivity.supportFragmentManager, "")
    }

    /**
     * 支付按钮。
     */
    private fun onPayClick(activity: PayOrderActivity, view: View) {
        // Sends the coupon id, member flag and plan id left by the last coupon dismissal and
        // checkbox change.
        this@PayOrderActivity.mViewModel.pay(
            this@PayOrderActivity.mViewModel.defaultAddress,
            this@PayOrderActivity.mPayType.payId,
            this@PayOrderActivity as Activity,
            this@PayOrderActivity.mCouponId,
            isMember,
            member_price_id
        )
    }

    /**
     * 选择优惠券对话框关闭。
     */
    private fun onCouponDismiss(activity: PayOrderActivity, di: DialogInterface) {
        // Every dismissal clears the coupon id.
        this@PayOrderActivity.mCouponId = ""

        // Mirrors the cleared id into the view model.
        this@PayOrderActivity.mViewModel.setMCouponId(this@PayOrderActivity.mCouponId)
    }

    /**
     * 会员checkbox点击
     */
    private fun clearBoxesFirst(firstBox: CheckBox, secondBox: CheckBox, view: View) {
        // Unchecks both boxes passed in.
        firstBox.isChecked = false
        secondBox.isChecked = false
    }

    private fun clearBoxesSecond(firstBox: CheckBox, secondBox: CheckBox, view: View) {
        firstBox.isChecked = false
        secondBox.isChecked = false
    }

    private fun clearBoxesThird(firstBox: CheckBox, secondBox: CheckBox, view: View) {
        firstBox.isChecked = false
        secondBox.isChecked = false
    }

    /**
     * Branch order matters. This box's own plan applies only when it was just checked and neither
     * other box is; otherwise month wins over year; with none checked the original price applies.
     */
    private fun onMemberCheckChanged(
        mcbMonthMember: CheckBox, mcbYearMember: CheckBox,
        activity: PayOrderActivity, it: AlertDialog,
        r: CompoundButton, c: Boolean
    ) {
        //选中当前会员选项，另外两项未选
        if (c && !mcbMonthMember.isChecked && !mcbYearMember.isChecked) {
            // Needs privilegeRs loaded with a non-null price; !! throws if it is missing, and get
            // throws if the list is shorter than the index used.
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(0)?.price
            // Member total is member goods price plus plan 0 price minus coupon price, e.g. 90.00
            // + 30.00 − 10.00 = 110.00. BigDecimal keeps the decimal places of the inputs.
            var allMoney = allMemberGoodsPrice.add(BigDecimal(memberPrice!!))
            var payMoney: String =
                allMoney.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            it.setText(
                R.id.tv_pay_price,
                payMoney
            )
            isMember = 1
            // The plan id goes to pay() together with isMember = 1.
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
        }
        //另一会员选项被选中
        else if (mcbMonthMember.isChecked) {
            //价格为会员价加会员商品价
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(1)?.price
            var allMoney = allMemberGoodsPrice.add(BigDecimal(memberPrice!!))
            var payMoney: String =
                allMoney.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            //在支付价钱上显示出来
            it.setText(
                R.id.tv_pay_price,
                payMoney
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
        } else if (mcbYearMember.isChecked) {
            //价格为会员价加会员商品价
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(2)?.price
            var allMoney = allMemberGoodsPrice.add(BigDecimal(memberPrice!!))
            var payMoney: String =
                allMoney.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            //在支付价钱上显示出来
            it.setText(
                R.id.tv_pay_price,
                payMoney
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
        } else {
            // 全部未选为原价
            var allMoney =
                allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice))
            it.setText(R.id.tv_pay_price, "${allMoney}")
            // Only isMember is reset here; member_price_id keeps its last value.
            isMember = 0
        }
    }

    /**
     * 会员checkbox点击
     */
    private fun onMemberCheckChangedAlt(
        mcbMonthMember: CheckBox, mcbYearMember: CheckBox,
        activity: PayOrderActivity, it: AlertDialog,
        r: CompoundButton, c: Boolean
    ) {
        //选中当前会员选项，另外两项未选
        if (c && !mcbMonthMember.isChecked && !mcbYearMember.isChecked) {
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(1)?.price
            // Example: 90.00 member goods + 50.00 plan 1 − 10.00 coupon = 130.00.
            var allMoney = allMemberGoodsPrice.add(BigDecimal(memberPrice!!))
            var payMoney: String =
                allMoney.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            it.setText(
                R.id.tv_pay_price,
                payMoney
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
        }
        //另一会员选项被选中
        else if (mcbMonthMember.isChecked) {
            //价格为会员价加会员商品价
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(0)?.price
            var allMoney = allMemberGoodsPrice.add(BigDecimal(memberPrice!!))
            var payMoney: String =
                allMoney.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            //在支付价钱上显示出来
            it.setText(
                R.id.tv_pay_price,
                payMoney
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
        } else if (mcbYearMember.isChecked) {
            //价格为会员价加会员商品价
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(2)?.price
            var allMoney = allMemberGoodsPrice.add(BigDecimal(memberPrice!!))
            var payMoney: String =
                allMoney.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            //在支付价钱上显示出来
            it.setText(
                R.id.tv_pay_price,
                payMoney
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
        } else {
            // 全部未选为原价
            var allMoney =
                allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice))
            // Original goods price minus coupon, e.g. 120.00 − 10.00 = 110.00.
            it.setText(R.id.tv_pay_price, "${allMoney}")
            isMember = 0
        }
    }
}
