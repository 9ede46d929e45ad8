package com.lantavan.jingyangmicrocomputer.ui.pay

import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineVipRecommendAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import java.math.BigDecimal

class PayOrderActivity : MBaseActivity<PayVm>() {

    private var isMember  = 0
    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean
    private var member_price_id = 0
    private var payOrderDialog : AlertDialog? = null
    private var mDatas = ArrayList<PayOrderItem>()

    private val mineVipRecommendAdapter = MineVipRecommendAdapter(mRecommendDatas)

    private var allGoodsPrice: BigDecimal = BigDecimal.valueOf(0)
    private var allMemberGoodsPrice: BigDecimal = BigDecimal.valueOf(0)

    private fun newInstanceCartPayInfoDialog(){
        // The coupon is reset to "0" so every later BigDecimal(mCouponPrice) subtraction parses
        // and takes nothing off.
        mViewModel.mCouponPrice = "0"
        // Both totals start from the shipping price of the default express item, if there is one
        mViewModel.expreeDefaultItem.value?.price?.let { BigDecimal(it.toString()) }?.let {
            // Starting from zero plus the shipping price resets both totals. Without a default
            // express item they are not reset here and keep their current values.
            allGoodsPrice = BigDecimal.valueOf(0).add(it)
            allMemberGoodsPrice = BigDecimal.valueOf(0).add(it)
        }
        mDatas.forEach { _mall ->
            allGoodsPrice = allGoodsPrice.add(BigDecimal(_mall.num).multiply(BigDecimal(_mall.price)))
            allMemberGoodsPrice = allMemberGoodsPrice.add(BigDecimal(_mall.num).multiply(BigDecimal(_mall.member_goods_price)))
        }
        // The saving is the non-member total minus the member total. For example 120.00 against
        // 100.00 gives "开通会员,本单立省20.00元". When there is no saving, the generic membership title is
        // shown instead.
        val title = if (allGoodsPrice.subtract(allMemberGoodsPrice)>BigDecimal.valueOf(0)) String.format("开通会员,本单立省%s元",allGoodsPrice.subtract(allMemberGoodsPrice).toString()) else "开通张医生会员"
        val dialog = AlertDialog.Builder(this)
                .setView(R.layout.dialog_new_pay_info)
                .fullWidth()
                .setGravity(Gravity.BOTTOM)
                .formBottom(true)
                .setText(R.id.tv_pay_title,title)
                .setText(R.id.tv_vip_item1,"${mViewModel.privilegeRs.value?.member_price?.get(0)?.name}${mViewModel.privilegeRs.value?.member_price?.get(0)?.price}")
                .setText(R.id.tv_vip_item2,"${mViewModel.privilegeRs.value?.member_price?.get(1)?.name}${mViewModel.privilegeRs.value?.member_price?.get(1)?.price}")
                .setText(R.id.tv_vip_item3,"${mViewModel.privilegeRs.value?.member_price?.get(2)?.name}${mViewModel.privilegeRs.value?.member_price?.get(2)?.price}")
                .setText(R.id.tv_vip_recommend_title,"会员尊享特权")
                .setText(R.id.tv_pay_price, mViewModel.sumPrice)
                .setOnClickListener(R.id.ll_pay_type) {

                }
                .setOnClickListener(R.id.iv_pay_wechat) {

                }
                .setOnClickListener(R.id.iv_pay_alipay) {

                }
                .setOnClickListener(R.id.tv_continue_shopping, null)
                .setOnDismissListener {

                }
                .create()
        // A null user skips both branches, so the dialog keeps showing sumPrice.
        if (mViewModel.userInfo != null) {
            // A grade_id above 1 counts as already a member. The upsell block is hidden and the
            // member total minus the coupon is shown.
            if (mViewModel.userInfo!!.grade_id>1){
                dialog.getView<ConstraintLayout>(R.id.clayout_vip).visibility = View.GONE
                dialog.getView<ImageView>(R.id.iv_vip).visibility = View.VISIBLE
                dialog.setText(R.id.tv_pay_price, allMemberGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
            }else{
                val recyclerView = dialog.getView<RecyclerView>(R.id.rv_vip_recommend)
                recyclerView.layoutManager= LinearLayoutManager(this@PayOrderActivity, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.adapter = mineVipRecommendAdapter
                val cb_vip_priv1 = dialog.getView<CheckBox>(R.id.cb_vip_priv1)
                val cb_vip_priv2 = dialog.getView<CheckBox>(R.id.cb_vip_priv2)
                val cb_vip_priv3 = dialog.getView<CheckBox>(R.id.cb_vip_priv3)
                // Only one membership option may stay checked at a time
                cb_vip_priv1.setOnClickListener {
                    // This acts only when the clicked box became checked. Unchecking a box leaves
                    // the others as they are.
                    if ((it as CheckBox).isChecked && (cb_vip_priv2.isChecked || cb_vip_priv3.isChecked)){
                        cb_vip_priv2.setChecked(false)
                        cb_vip_priv3.setChecked(false)
                    }
                }
                cb_vip_priv2.setOnClickListener {
                    if ((it as CheckBox).isChecked && (cb_vip_priv1.isChecked || cb_vip_priv3.isChecked)){
                        cb_vip_priv1.setChecked(false)
                        cb_vip_priv3.setChecked(false)
                    }
                }
                cb_vip_priv3.setOnClickListener {
                    if ((it as CheckBox).isChecked && (cb_vip_priv1.isChecked || cb_vip_priv2.isChecked)){
                        cb_vip_priv1.setChecked(false)
                        cb_vip_priv2.setChecked(false)
                    }
                }
                // This listener also fires when the other boxes' click listeners call
                // setChecked(false). So the branches fall back to whichever box is still checked.
                // CompoundButton toggles before it runs the click listener. When box 2 is checked
                // while box 1 is on, box 2's listener first prices box 1. Then unchecking box 1
                // reprices for box 2.
                dialog.getView<CheckBox>(R.id.cb_vip_priv1).setOnCheckedChangeListener { buttonView, isChecked ->
                    if(isChecked && !cb_vip_priv2.isChecked && !cb_vip_priv3.isChecked){
                        // The shown price is allGoodsPrice times mallModel.count, plus the plan
                        // price, minus the coupon. For example 30 × 2 + 99 − 0 = 159. It uses the
                        // non-member total, not allMemberGoodsPrice. The !! throws if the plan's
                        // price or id is null.
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        // isMember is 1 while a plan is selected, and member_price_id holds that
                        // plan's id.
                        isMember = 1
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                    }else if (cb_vip_priv2.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 1
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
                    }else if (cb_vip_priv3.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 1
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
                    }else{
                        // With no box checked the price falls back to sumPrice minus the coupon.
                        // member_price_id keeps the last selected plan's id; only isMember is
                        // cleared.
                        dialog.setText(R.id.tv_pay_price, BigDecimal(mViewModel.sumPrice).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 0
                    }
                }
                dialog.getView<CheckBox>(R.id.cb_vip_priv2).setOnCheckedChangeListener { buttonView, isChecked ->
                    if(isChecked && !cb_vip_priv1.isChecked && !cb_vip_priv3.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 1
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
                    }else if (cb_vip_priv1.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 1
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                    }else if (cb_vip_priv3.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 1
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
                    }else{
                        dialog.setText(R.id.tv_pay_price, BigDecimal(mViewModel.sumPrice).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 0
                    }
                }
                dialog.getView<CheckBox>(R.id.cb_vip_priv3).setOnCheckedChangeListener { buttonView, isChecked ->
                    if(isChecked && !cb_vip_priv2.isChecked && !cb_vip_priv1.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
                        isMember = 1
                    }else if (cb_vip_priv2.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
                        isMember = 1
                    }else if (cb_vip_priv1.isChecked){
                        dialog.setText(R.id.tv_pay_price, allGoodsPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                        isMember = 1
                    }else{
                        dialog.setText(R.id.tv_pay_price, BigDecimal(mViewModel.sumPrice).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        isMember = 0
                    }
                }
            }
        }
        payOrderDialog = dialog
        payOrderDialog?.show()
    }

}
