package com.lantavan.jingyangmicrocomputer.ui.pay

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineVipRecommendAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import java.math.BigDecimal

/**
 * Checkout screen for a single shop item, with an optional membership plan bought in the same
 * payment.
 */
class PayOrderActivity : MBaseActivity<PayVm>() {

    private var member_price_id: Int = 0
    private var isMember: Int = 0

    private var mCouponId: String = ""
    private lateinit var mAdapter: PayOrderAdapter
    private var payOrderDialog: com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog? =
        null
    private var mPayType: AppConstant.PayType = AppConstant.PayType.Weixin
    private lateinit var mPayTypeDialog: PayChooseDialogFragment

    private var mCouponDialog: OrderCouponDialogFragment? = null

    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean

    private val mineVipRecommendAdapter = MineVipRecommendAdapter(mRecommendDatas)


    private fun newInstancePayInfoDialog() {
        val costPrice = BigDecimal(mallModel.price)
        var packinfoPrice = BigDecimal(mallModel.cost_price)
        // Starts every dialog with no coupon discount, so the totals below subtract zero until a
        // coupon is chosen.
        mViewModel.mCouponPrice = "0"
        val builder = AlertDialog.Builder(this)


        builder.setView(R.layout.dialog_new_pay_info)
        builder.fullWidth()
        builder.setGravity(80)
        builder.formBottom(true)

        // Rows 1 to 3 map to member_price indices 0, 1 and 2. The month, season and half-year
        // boxes use the same indices, so the list needs at least three entries.
        builder.setText(R.id.tv_member1, mViewModel.privilegeRs.value?.member_price?.get(0)?.name + mViewModel.privilegeRs.value?.member_price?.get(0)?.price)
        builder.setText(R.id.tv_member2, mViewModel.privilegeRs.value?.member_price?.get(1)?.name + mViewModel.privilegeRs.value?.member_price?.get(1)?.price)
        builder.setText(R.id.tv_member3, mViewModel.privilegeRs.value?.member_price?.get(2)?.name + mViewModel.privilegeRs.value?.member_price?.get(2)?.price)

        // The saving is (price − cost_price) × count and is shown only when positive. Example:
        // price 30, cost_price 25, count 2 gives "本单立省10元".
        if(costPrice.subtract(packinfoPrice).compareTo(BigDecimal.valueOf(0))>0){
            builder.setText(R.id.tv_ymt_text_tip, String.format("开通会员,本单立省%s元",(costPrice.subtract(packinfoPrice)*BigDecimal.valueOf(mallModel.count.toLong())).toString()))

        }else{
            builder.setText(R.id.tv_ymt_text_tip,"开通林医生会员")

        }

        builder.setText(R.id.tv_order_info_des,"会员尊享特权")
        builder.setText(R.id.tv_pay_price, mViewModel.sumPrice)

        val memberLevel = mViewModel.userInfo?.grade_id
        // userInfo and userCoupons must already be loaded here. Coupons are filtered against the
        // adapter total at the user's grade.
        val couponRs =  mViewModel.userCoupons.value?.let { list ->  mViewModel.filterCouponList(list, mAdapter.getAllPrice(memberLevel!!)) }
        if (couponRs?.activeCount!! > 0) {
            builder.setText(R.id.tv_select_coupon, couponRs.activeCount.toString() + "张可用")
        }

        builder.setOnClickListener(R.id.ll_pay_type) {
            mPayTypeDialog.show(supportFragmentManager, "")
        }

        builder.setOnClickListener(R.id.tv_select_coupon) {
            mCouponDialog?.let {
                it.show(supportFragmentManager, "")
            }
        }

        // Sends whatever isMember and member_price_id the checkboxes last left. isMember 0 means
        // no plan is bought.
        builder.setOnClickListener(R.id.sure_pay) {
            mViewModel.pay(mViewModel.defaultAddress,
                mPayType.payId,
                this,
                mCouponId,
                isMember,
                member_price_id
            )
        }

        builder.setOnClickListener(R.id.btn_un_pay, null)

        // Closing the dialog drops the chosen coupon in both the activity and the view model, so
        // the next dialog opens without one.
        builder.setOnDismissListener {
            this.mCouponId = ""
            mViewModel.setMCouponId(mCouponId)
        }


        val alertDialog = builder.create()

        if (mViewModel.userInfo != null) {
            // Already a member: hide the membership offer and show the member price
            if(mViewModel.userInfo!!.grade_id>1){
                val cl_vip = alertDialog.getView(R.id.cl_vip) as ConstraintLayout
                val iv_vip = alertDialog.getView(R.id.iv_vip) as ImageView
                cl_vip.visibility = View.GONE
                iv_vip.visibility = View.VISIBLE
                // The total is cost_price × count − coupon. Example: 25 × 2 − 5 gives 45.0.
                // Parsing the coupon through a Double adds a ".0" scale.
                var priceNum = (packinfoPrice*BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(java.lang.String.valueOf(java.lang.Double.parseDouble(mViewModel.mCouponPrice))))
                alertDialog.setText(R.id.tv_pay_price,priceNum.toString())
            }else{
                val rcv_vip_privilege_list =  alertDialog.getView(R.id.rcv_vip_privilege_list) as RecyclerView
                rcv_vip_privilege_list.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
                rcv_vip_privilege_list.adapter = mineVipRecommendAdapter
                val cb_month = alertDialog.getView(R.id.cb_month) as CheckBox
                val cb_season = alertDialog.getView(R.id.cb_season) as CheckBox
                val cb_half_year = alertDialog.getView(R.id.cb_half_year) as CheckBox
                // The click handlers and the checked handlers both clear the other two boxes, so
                // at most one plan stays checked.
                cb_month.setOnClickListener {
                    cb_season.isChecked = false
                    cb_half_year.isChecked = false
                }
                cb_season.setOnClickListener {
                    cb_month.isChecked = false
                    cb_half_year.isChecked = false
                }
                cb_half_year.setOnClickListener {
                    cb_month.isChecked = false
                    cb_season.isChecked = false
                }
                (alertDialog.getView(R.id.cb_month) as CheckBox).setOnCheckedChangeListener { compoundButton, ischeck ->
                    cb_season.isChecked = false
                    // Clearing the other boxes fires their own listeners with ischeck false. Those
                    // rewrite isMember, member_price_id and the shown price before the branch
                    // below runs.
                    cb_half_year.isChecked = false
                    if(ischeck){
                            this.isMember = 1
                            this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                            // vipPrice is the plan price minus cost_price, truncated to 2
                            // decimals. The total is price − vipPrice − coupon. Example: plan
                            // 19.9, cost_price 25 gives −5.10, and with price 30 and no coupon the
                            // total is 35.10.
                            this.mViewModel.vipPrice =  BigDecimal(mViewModel.privilegeRs.value?.member_price!![0].price).subtract(packinfoPrice).setScale(2,BigDecimal.ROUND_DOWN).toString()
                            alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).subtract(BigDecimal(mViewModel.vipPrice)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        }else{
                            // Unchecking falls back to the index-0 id with isMember 0. The total
                            // becomes price × count − coupon.
                            this.isMember = 0
                            this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                            this.mViewModel.vipPrice = "0"
                            alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).multiply(BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        }

                    }
                (alertDialog.getView(R.id.cb_season) as CheckBox).setOnCheckedChangeListener { compoundButton, ischeck ->
                    cb_month.isChecked = false
                    cb_half_year.isChecked = false
                    if(ischeck){
                        this.isMember = 1
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
                        this.mViewModel.vipPrice = BigDecimal(mViewModel.privilegeRs.value?.member_price!![1].price).subtract(packinfoPrice).setScale(2,BigDecimal.ROUND_DOWN).toString()
                        alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).subtract(BigDecimal(mViewModel.vipPrice)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }else{
                        this.isMember = 0
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                        this.mViewModel.vipPrice = "0"
                        alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).multiply(BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }
                }

                (alertDialog.getView(R.id.cb_half_year) as CheckBox).setOnCheckedChangeListener { compoundButton, ischeck ->
                    cb_season.isChecked = false
                    cb_month.isChecked = false
                    if(ischeck){
                        this.isMember = 1
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
                        this.mViewModel.vipPrice = BigDecimal(mViewModel.privilegeRs.value?.member_price!![2].price).subtract(packinfoPrice).setScale(2,BigDecimal.ROUND_DOWN).toString()
                        alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).subtract(BigDecimal(mViewModel.vipPrice)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }else{
                        this.isMember = 0
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                        alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).multiply(BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }
                 }
            }

        }
        // The dialog is kept in a field so the activity can refer to it after show().
        payOrderDialog = alertDialog

        payOrderDialog?.show()

    }

}
