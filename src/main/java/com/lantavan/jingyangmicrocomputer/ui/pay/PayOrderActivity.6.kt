package com.lantavan.jingyangmicrocomputer.ui.pay

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshCardEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.ExpressList
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsTotalPriceRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressEditActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.util.HashMap

class PayOrderActivity : MBaseActivity<PayVm>() {

    companion object

    private var mExpressDialog: SelectBottomFragmentDialog? = null
    private var mDatas = arrayListOf<PayOrderItem>()
    private lateinit var mAdapter: PayOrderAdapter
    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean
    private var isMember = 0
    private var member_price_id = 0
    private var allGoodsPrice: BigDecimal = BigDecimal.ZERO
    private var allMemberGoodsPrice: BigDecimal = BigDecimal.ZERO

    /*
    勾选会员价后刷新弹框中的应付金额
     */
    private fun onMemberPriceChecked(
        box: CheckBox,
        box1: CheckBox,
        dialog: AlertDialog,
        isChecked: Boolean
    ) {
        // Tier choice: box wins over box1, and with neither checked the third member price
        // applies, so member_price must hold at least three entries. Payable = member goods total
        // + tier price - coupon, e.g. 90 + 30 - 10 = 110. The !! calls throw if privilegeRs or the
        // chosen entry is missing.
        if (isChecked && !box.isChecked && !box1.isChecked) {
            val price = mViewModel.privilegeRs.value?.member_price?.get(2)?.price
            dialog.setText(
                R.id.tv_pay_price,
                allMemberGoodsPrice.add(BigDecimal(price!!))
                    .subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
        } else if (box.isChecked) {
            val price = mViewModel.privilegeRs.value?.member_price?.get(1)?.price
            dialog.setText(
                R.id.tv_pay_price,
                allMemberGoodsPrice.add(BigDecimal(price!!))
                    .subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
        } else if (box1.isChecked) {
            val price = mViewModel.privilegeRs.value?.member_price?.get(0)?.price
            dialog.setText(
                R.id.tv_pay_price,
                allMemberGoodsPrice.add(BigDecimal(price!!))
                    .subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            )
            isMember = 1
            member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
        } else {
            // Without membership the coupon is taken off the regular goods total, e.g. 100 - 10 =
            // 90.
            dialog.setText(
                R.id.tv_pay_price,
                allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            )
            isMember = 0
        }
    }

    private fun goOrderInfoAndFinish() {
        // Without a created order the screen stays open instead of navigating.
        if (mViewModel.mAddOrderRes.value?.order_id != null) {
            MineOrderInfoActivity.goThis(mContext, mViewModel.mAddOrderRes.value?.order_id!!)
            finish()
        }
    }

    private fun showExpressDialog() {
        // The dialog is built once and reused on later opens.
        if (mExpressDialog == null) {
            newInstanceExpressDialog()
        }

        mExpressDialog?.show(supportFragmentManager, "")
    }

    private fun newInstanceExpressDialog() {
        mExpressDialog = SelectBottomFragmentDialog(
            mViewModel.expressSelectData,
            object : SelectBottomFragmentDialog.OnSubmitListener {
                override fun onSumbit(item: SelectBottomFragmentDialog.ItemBean?) {
                    // A null selection leaves the current express and label unchanged.
                    if (item != null) {
                        mViewModel.setExpressitem(item)
                        findViewById<TextView>(R.id.tv_express_label).text = "配送"
                    }
                }
            }, 0, resources.getDimensionPixelOffset(R.dimen.dp_400), "快递配送"
        )
    }

    override fun startObserver() {

        mViewModel.defaultAddress.observe(this) {
            if (it == null) {
                // With no default address the user is sent to create one, and request code 0x11
                // identifies that result.
                startActivityForResult(
                    Intent(
                        this,
                        UserAddressEditActivity::class.java
                    ), 0x11
                )
            } else {
                setDefaultAddress(it)
            }
        }

        mViewModel.mAddOrderRes.observe(this) { addorder ->
            showSuccessText("订单提交成功,正在唤起支付,请做等待...")
            // Tells subscribers to reload the cart once the order is created.
            EventBus.getDefault().post(RefreshCardEvent(true))
        }

        mViewModel.payResultLiveData.observe(this) {
            // A null result counts as failure. Both branches log the same event and differ only in
            // isPaySuccess.
            if (it == true) {
                val pEventMap: MutableMap<String, Any> = HashMap()
                pEventMap.put("order_price", mViewModel.sumPrice);
                pEventMap.put("isPaySuccess", 1);
                MobclickAgent.onEventObject(this, "Pay_shop_info_result", pEventMap)
                PayResultActivity.goThis(mContext, mViewModel.mOrderSn)
                finish()
            } else {
                val pEventMap: MutableMap<String, Any> = HashMap()
                pEventMap.put("order_price", mViewModel.sumPrice);
                pEventMap.put("isPaySuccess", 0);
                MobclickAgent.onEventObject(this, "Pay_shop_info_result", pEventMap)
                goOrderInfoAndFinish()//取消支付,进入待付款
            }
        }
        /*
        优惠券和优惠券弹框
         */
        mViewModel.userCoupons.observe(this) {
            // Coupons are filtered against the goods total at the user's grade, so user info must
            // be loaded before coupons arrive or !! throws.
            if (it != null) {
                initCouponDataAndDialog(
                    mViewModel.filterCouponList(
                        it,
                        mAdapter.getAllPrice(mViewModel.userInfo?.grade_id!!)
                    )
                )
            }
        }

        /*
        运费回显
         */
        mViewModel.expreeDefaultItem.observe(this) {
            val grade_id = mViewModel.userInfo?.grade_id
            setDefaultExpress(it)
            // Shipping is added to the goods total at the user's grade, e.g. 100 + 12 gives "112".
            // The price goes through its string form, and grade_id must already be loaded.
            mViewModel.sumPrice =
                (mAdapter.getAllPrice(grade_id!!).add(BigDecimal(it.price.toString())))
                    .toString()

            findViewById<PriceView>(R.id.tv_mall_sum_price_2).setPrice(mViewModel.sumPrice)
            findViewById<TextView>(R.id.tv_mall_sum_price).setText("¥" + mViewModel.sumPrice)
            findViewById<TextView>(R.id.tv_express_value).text = "+ ¥" + it.price
        }

        mViewModel.updateGoodsNumberResult.observe(this) {
            if (it != null) {
                // Quantity is stored as text, and position must be in range of mDatas.
                mDatas[it.position].num = "${it.goods_num}"
                mAdapter.notifyItemChanged(it.position)
                // mallModel must be initialised on the shop path before this runs.
                if (mViewModel.isFromShop()) {
                    mallModel.count = it.goods_num
                }
            }
        }

        mViewModel.updateGoodsNumberError.observe(this) {
            // Null or false results show nothing.
            if (it == true) showAlertText("当前系统异常,请稍后重试")
        }

        mViewModel.totalPriceResult.observe(this) {
            if (it != null) {
                updateTotalPrice(it)
            }
        }
    }

    private fun updateTotalPrice(totalRs: GoodsTotalPriceRs) {
        setTotalPriceView(totalRs.cut_fee)
        findViewById<TextView>(R.id.tv_express_value).text = "+ ¥" + totalRs.shipping_price
    }

    private fun setDefaultExpress(item: ExpressList.ExpressListItem?) {
        // Clearing the text lets the hint show.
        if (item == null) {
            findViewById<TextView>(R.id.tv_express).text = ""
            findViewById<TextView>(R.id.tv_express).hint = "暂无可用快递"
        } else {
            findViewById<TextView>(R.id.tv_express).text = item.name
        }
    }

}
