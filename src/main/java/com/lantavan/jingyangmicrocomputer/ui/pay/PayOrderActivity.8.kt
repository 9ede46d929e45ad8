package com.lantavan.jingyangmicrocomputer.ui.pay

import android.widget.CheckBox
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import java.math.BigDecimal

class PayOrderActivity:MBaseActivity<PayVm>(){

    var allGoodsPrice = BigDecimal(0.00)
    var allMemberGoodsPrice = BigDecimal(0.00)
    var mCouponId=""

    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean
    //操作优惠券的弹窗
    private var payOrderDialog: AlertDialog? = null



    //点击优惠券按钮弹窗的View
    private fun dialogCouponView(couponItemRs: CouponItemRs){
        // Stored on the view model before the listeners are attached, because every listener reads
        // mCouponPrice when it fires, so a later coupon choice changes all later totals.
        mCouponId = couponItemRs.id.toString()
        mViewModel.mCouponId = mCouponId
        mViewModel.mCouponPrice = couponItemRs.amount
        //优惠券名称
        val dialogCouponNameView = payOrderDialog?.getView(R.id.tv_copy) as TextView?
        dialogCouponNameView?.text = couponItemRs.name


        // mallModel is lateinit and must be assigned before this runs, or an
        // UninitializedPropertyAccessException is thrown.
        var dialogPriceQuantity = BigDecimal(mallModel.price)
        val dialogPriceCost = BigDecimal(mallModel.cost_price)


        //计算后价格的View
        val dialogPriceView = payOrderDialog?.getView(R.id.tv_pay_price) as TextView?

        val dialogCheckViewOne = payOrderDialog?.getView(R.id.dialog_cb_one) as CheckBox?
        val dialogCheckViewTree = payOrderDialog?.getView(R.id.dialog_cb_tree) as CheckBox?
        val dialogCheckViewTweleve = payOrderDialog?.getView(R.id.dialog_cb_tweleve) as CheckBox?

        dialogCheckViewOne?.setOnClickListener {
            dialogCheckViewTree?.isChecked = false
            dialogCheckViewTweleve?.isChecked = false
        }

        dialogCheckViewTree?.setOnClickListener {
            dialogCheckViewOne?.isChecked = false
            dialogCheckViewTweleve?.isChecked = false
        }

        dialogCheckViewTweleve?.setOnClickListener {
            dialogCheckViewTree?.isChecked = false
            dialogCheckViewOne?.isChecked = false
        }



        // Runs for user toggles and for the unchecks done by the click listeners.
        dialogCheckViewOne?.setOnCheckedChangeListener {  buttonView, isChecked ->
            if (isChecked) {
                dialogPriceQuantity = BigDecimal(1)  //进货数量
                // The branch below sets the text on every path, so it always overwrites this
                // value.
                dialogPriceView?.text  = (dialogPriceQuantity).multiply(dialogPriceCost).toString()
            }
            // With exactly one box checked, the member price at index 0, 1 or 2 is added to
            // allMemberGoodsPrice and the coupon is subtracted. For example, 50 + 30 − 10 = 70. A
            // null privilegeRs or price throws, and a list shorter than three throws when that
            // index is read.
            if (dialogCheckViewOne!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewTweleve!!.isChecked){
                var mPriceOne = mViewModel.privilegeRs.value?.member_price?.get(0)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice + BigDecimal(mPriceOne!!))-BigDecimal(mViewModel.mCouponPrice)).toString()

            }else if (dialogCheckViewTree!!.isChecked && !dialogCheckViewOne!!.isChecked && !dialogCheckViewTweleve!!.isChecked){
                var mPriceTree = mViewModel.privilegeRs.value?.member_price?.get(1)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice +BigDecimal(mPriceTree!!))-BigDecimal(mViewModel.mCouponPrice)).toString()
            }else if (dialogCheckViewTweleve!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewOne!!.isChecked){
                var mPriceTwelve = mViewModel.privilegeRs.value?.member_price?.get(2)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice + BigDecimal(mPriceTwelve!!))-BigDecimal(mViewModel.mCouponPrice)).toString()
            }else {
                // When no box or more than one is checked, the total is allGoodsPrice minus the
                // coupon, for example 100 − 10 = 90.
                dialogPriceView?.text = (allGoodsPrice-BigDecimal(mViewModel.mCouponPrice)).toString()
            }
        }

        // Same price rules as the first box; only the quantity is 3.
        dialogCheckViewTree?.setOnCheckedChangeListener {  buttonView, isChecked ->
            if (isChecked) {
                dialogPriceQuantity = BigDecimal(3)
                dialogPriceView?.text  = (dialogPriceQuantity).multiply(dialogPriceCost).toString()
            }
            if (dialogCheckViewOne!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewTweleve!!.isChecked){
                var mPriceOne = mViewModel.privilegeRs.value?.member_price?.get(0)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice+BigDecimal(mPriceOne!!))-BigDecimal(mViewModel.mCouponPrice)).toString()

            }else if (dialogCheckViewTree!!.isChecked && !dialogCheckViewOne!!.isChecked && !dialogCheckViewTweleve!!.isChecked){
                var mPriceTree = mViewModel.privilegeRs.value?.member_price?.get(1)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice+BigDecimal(mPriceTree!!))-BigDecimal(mViewModel.mCouponPrice)).toString()
            }else if (dialogCheckViewTweleve!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewOne!!.isChecked){
                var mPriceTwelve = mViewModel.privilegeRs.value?.member_price?.get(2)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice+ BigDecimal(mPriceTwelve!!))-BigDecimal(mViewModel.mCouponPrice)).toString()
            }else {
                dialogPriceView?.text = (allGoodsPrice-BigDecimal(mViewModel.mCouponPrice)).toString()
            }
        }

        // Same price rules as the first box; only the quantity is 12.
        dialogCheckViewTweleve?.setOnCheckedChangeListener {  buttonView, isChecked ->
            if (isChecked) {
                dialogPriceQuantity = BigDecimal(12)
                dialogPriceView?.text  = (dialogPriceQuantity).multiply(dialogPriceCost).toString()
            }
            if (dialogCheckViewOne!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewTweleve!!.isChecked){
                var mPriceOne = mViewModel.privilegeRs.value?.member_price?.get(0)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice+BigDecimal(mPriceOne!!))-BigDecimal(mViewModel.mCouponPrice)).toString()

            }else if (dialogCheckViewTree!!.isChecked && !dialogCheckViewOne!!.isChecked && !dialogCheckViewTweleve!!.isChecked){
                var mPriceTree = mViewModel.privilegeRs.value?.member_price?.get(1)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice+BigDecimal(mPriceTree!!))-BigDecimal(mViewModel.mCouponPrice)).toString()
            }else if (dialogCheckViewTweleve!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewOne!!.isChecked){
                var mPriceTwelve = mViewModel.privilegeRs.value?.member_price?.get(2)?.price
                dialogPriceView?.text = ((allMemberGoodsPrice+BigDecimal(mPriceTwelve!!))-BigDecimal(mViewModel.mCouponPrice)).toString()
            }else {
                dialogPriceView?.text = (allGoodsPrice-BigDecimal(mViewModel.mCouponPrice)).toString()
            }
        }
    }


}
