package com.lantavan.jingyangmicrocomputer.ui.pay

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.AddSubView
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.common.SelectBottomFragmentDialog
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VipPrivilegeListRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineVipRecommendAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog

import java.math.BigDecimal
import java.util.ArrayList

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Builds the order either from a single product or from a cart list, chosen by the "payOrderType"
 * extra.
 */
class PayOrderActivity : MBaseActivity<PayVm>() {

    companion object {
        const val JUMP_CODE_ADDRESS_EDIT = 17
    }

    lateinit var mallInfo: GoodInfoRs
    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean
    var payOrderDialog: AlertDialog? = null
    private lateinit var mAdapter: PayOrderAdapter
    private lateinit var mPayTypeDialog: PayChooseDialogFragment
    var mExpressDialog: SelectBottomFragmentDialog? = null

    var mallCount: Int = 1
    private var mPayId: String = "wxpay"
    var mDatas: ArrayList<PayOrderItem> = ArrayList()
    private var mCouponDialog: OrderCouponDialogFragment? = null
    var mCouponId: String = ""

    private var addSubView: AddSubView? = null
    var lastClickTime = 0L//最后一次点击的时间
    /**
     * 1000 * 10 ms is 10 000 ms, or 10 seconds.
     */
    var clickInterval: Long = 1000 * 10//连续点击的间隔

    var mPayInfoDialog: PayInfoDialog? = null
    var isMember: Int = 0
    var member_price_id: Int = 0
    var mPayType: AppConstant.PayType = AppConstant.PayType.Weixin

    override fun initViewModel(): PayVm {
        return viewModel<PayVm>().value
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "填写订单"

        mRecommendDatas.apply {
            clear()
            add(VipPrivilegeListRs(R.drawable.vip_wen))
            add(VipPrivilegeListRs(R.drawable.vip_shang))
            add(VipPrivilegeListRs(R.drawable.vip_dou))
            add(VipPrivilegeListRs(R.drawable.vip_ke))
        }
        // initBundle must run first: it passes payOrderType to the view model, which isFromShop
        // and isFromCart then read.
        initBundle()
        mViewModel.onCreate()
        initPayTypeDialog()
    }

    private fun initPayTypeDialog() {
        this.mPayTypeDialog = PayChooseDialogFragment(
            object : PayChooseDialogFragment.Listener {
                override fun onCheck(payId: String) {
                    // Any payId other than the Weixin one is treated as Zhifubao.
                    mPayType =
                        if (payId == AppConstant.PayType.Weixin.payId)
                            AppConstant.PayType.Weixin
                        else
                            AppConstant.PayType.Zhifubao
                    // The order dialog may not exist yet; it is only updated when it does.
                    payOrderDialog?.let {
                        it.setImage(R.id.iv_pay_type, mPayType.payImgSrc)
                        it.setText(R.id.tv_pay_type, mPayType.payName)
                    }
                    mPayTypeDialog.dismiss()
                }

                override fun onClose() {
                    mPayTypeDialog.dismiss()
                }
            }
        )
    }

    /**
     * Property initializers run at construction, so this list exists before initView clears and
     * refills it.
     */
    private val mRecommendDatas = mutableListOf<VipPrivilegeListRs>()
    fun getMRecommendDatas(): MutableList<VipPrivilegeListRs> {
        return mRecommendDatas
    }

    private val mineVipRecommendAdapter: MineVipRecommendAdapter =
        MineVipRecommendAdapter(mRecommendDatas)

    fun getMineVipRecommendAdapter(): MineVipRecommendAdapter {
        return mineVipRecommendAdapter
    }


    private var allGoodsPrice = BigDecimal.valueOf(0)
    private var allMemberGoodsPrice = BigDecimal.valueOf(0)

    private fun initBundle() {
        val json = intent.getStringExtra("payOrderType")
        mViewModel.setPayOrderType(json)
        val userInfoRs = mViewModel.getUserInfo()
        val gradId = userInfoRs?.grade_id

        if (mViewModel.isFromShop()) {
            // gradId!! throws if there is no user info or no grade_id; the same holds on every
            // branch below.
            initMallBundle(gradId!!)
        } else if (mViewModel.isFromCart()) {
            initCartBundle(gradId!!)
        }
        // Runs for both sources. If neither matches, the list stays empty and the total is built
        // from no items.
        initRecyle(gradId!!)
    }

    private fun initRecyle(gradId: Int) {
        findViewById<RecyclerView>(R.id.rv_payorder).layoutManager = LinearLayoutManager(this)
        var divider = SpacesItemDecoration(this)
        divider.setParam(R.color.divider_color, divider.dip2px(1f), 0f, 0f)
        findViewById<RecyclerView>(R.id.rv_payorder).addItemDecoration(divider)
        mAdapter = PayOrderAdapter(mDatas, object : PayOrderAdapter.Listener {
            override fun change(position: Int, type: Int) {
                var id = mDatas[position].id
                // The row's id and position are both passed, so the view model can update the
                // matching row.
                mViewModel.updateGoodsNumber(id, type, position)
            }
        })
        findViewById<RecyclerView>(R.id.rv_payorder).adapter = mAdapter
        mAdapter.notifyDataSetChanged()
        // The total depends on the grade id, since items carry both a normal and a member price.
        setTotalPriceView(mAdapter.getAllPrice(gradId).toString())
    }

    private fun setTotalPriceView(price: String) {
        findViewById<PriceView>(R.id.tv_mall_sum_price_2).setPrice(price)
        // Only the plain text gets the "¥" prefix; PriceView and the view model receive the bare
        // number string.
        findViewById<TextView>(R.id.tv_mall_sum_price).text = "¥$price"
        mViewModel.setSumPrice(price)
    }

    private fun initMallBundle(gradId: Int) {
        val _mallInfo = intent.getStringExtra("mallInfo") ?: ""
        val _modelInfo = intent.getStringExtra("modelBean") ?: ""
        // Both extras are required; if either is missing or empty, nothing is added and mallInfo
        // stays uninitialized.
        if (!(_mallInfo.isNotEmpty() && _modelInfo.isNotEmpty())) {
            return
        }

        mallInfo = Gson().fromJson(_mallInfo, GoodInfoRs::class.java)
        mallModel =
            Gson().fromJson(_modelInfo, ShopInfoModelDialogFragment.FlexBean::class.java)
        // The shop path always yields exactly one item, with its count stored as a string.
        mDatas.add(
            PayOrderItem(
                mallInfo.goods.goods_name,
                mallModel.name,
                mallModel.price,
                mallModel.img,
                mallModel.count.toString(),
                mallInfo.goods.goods_id.toString(),
                mallModel.cost_price,
                gradId
            )
        )

    }

    private fun initCartBundle(gradId: Int) {
        var json = intent.getStringExtra("mallInfos")
        val items: List<CartListRs.CartListItem> =
            Gson().fromJson(json, object : TypeToken<List<CartListRs.CartListItem>>() {}.type)

        var item2 = items.map {
            PayOrderItem(
                it.goods_name,
                it.spec_item_name,
                it.goods_price,
                it.goods_img,
                it.goods_num.toString(),
                it.goods_id,
                it.member_goods_price,
                gradId
            )
        }
        // Clear before adding, so the list holds only the cart items from this intent.
        mDatas.clear()
        mDatas.addAll(item2)
    }

    override fun initData() {
        setListenter()
        mViewModel.getExpressList()
        mViewModel.getDefaultAddress_2()
        mViewModel.getCoupons()
        mViewModel.getPrivilege()
    }

    private fun setListenter() {
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            // The order type is read again from the intent on every tap, so the branch follows the
            // current extra.
            val json = intent.getStringExtra("payOrderType")
            mViewModel.setPayOrderType(json)
            if (mViewModel.isFromShop()) {
                newInstancePayInfoDialog()
            } else if (mViewModel.isFromCart()) {
                newInstanceCartPayInfoDialog()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_choose_address).setOnClickListener {
            UserAddressActivity.goSelecte(this)
        }
        findViewById<TextView>(R.id.tv_coupon).setOnClickListener {
            // Nothing happens on tap while no coupon dialog has been assigned.
            mCouponDialog?.show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_express).setOnClickListener {
            showExpressDialog()
        }
    }

}
