/*
 * Runs the order confirmation screen for either one product from a shop page or a list of cart
 * items; both arrive as JSON intent extras, and PayVm decides which source applies from the
 * payOrderType extra. initView parses the extras into mDatas and shows them through
 * PayOrderAdapter. initData wires the clicks and asks PayVm for express options, the default
 * address, coupons and member plans, and startObserver turns the resulting LiveData into the
 * address, shipping, coupon and total views. The submit button builds a bottom pay dialog, one
 * variant per source, where the pay type, a coupon and at most one of three member plans can be
 * chosen. Each choice recomputes the shown payable amount with BigDecimal, and plan choices also
 * set isMember and member_price_id, which go to PayVm.pay with mCouponId and mPayType. The payment
 * result LiveData logs an analytics event and then opens either the result screen or the order
 * detail before finishing.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshCardEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ExpressList
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsTotalPriceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VipPrivilegeListRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineVipRecommendAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressEditActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCouponDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shared state sits in two places: fields of this activity such as mDatas, mCouponId, mPayType,
 * isMember and member_price_id, and values on mViewModel such as sumPrice, mCouponPrice, mCouponId
 * and privilegeRs. The pay dialogs read both, and the coupon and plan handlers write both.
 * sumPrice and mCouponPrice must hold decimal strings that BigDecimal can parse whenever a dialog
 * handler runs.
 */
class PayOrderActivity : MBaseActivity<PayVm>() {

    companion object {
        /**
         * Has the same value as the 0x11 request code that startObserver uses to open the address
         * editor, and onActivityResult compares against the literal 17. The three values have to
         * stay equal for the default address to be fetched again after editing.
         */
        const val JUMP_CODE_ADDRESS_EDIT = 17

        //优惠券弹框
        private fun dialogCouponPlanPrice(dialogCheckViewOne: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTree: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTweleve: Ref.ObjectRef<CheckBox>,
                                             payOrderActivity: PayOrderActivity,
                                             shopPrice: Ref.ObjectRef<BigDecimal?>,
                                             costPrice: Ref.ObjectRef<BigDecimal?>,
                                             dialogPriceView: Ref.ObjectRef<TextView?>,
                                             buttonView: CompoundButton?,
                                             isChecked: Boolean) {
            if (dialogCheckViewOne.element!!.isChecked && (!dialogCheckViewTree.element!!.isChecked) && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    0
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice.toDouble()
                                    .toString()
                            )
                        ).toString()
            } else if ((!dialogCheckViewOne.element!!.isChecked) && dialogCheckViewTree.element!!.isChecked && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    1
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice.toDouble()
                                    .toString()
                            )
                        ).toString()

            } else if ((!dialogCheckViewOne.element!!.isChecked) && (!dialogCheckViewTree.element!!.isChecked) && dialogCheckViewTweleve.element!!.isChecked) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    2
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice.toDouble()
                                    .toString()
                            )
                        ).toString()
            } else {
                // No box, or two or more boxes, checked: neither the plan price nor the shopPrice
                // − costPrice discount applies, so the result is sumPrice minus the coupon, for
                // example 100 − 5.0 = 95.0.
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        BigDecimal(
                            payOrderActivity.mViewModel.mCouponPrice
                                .toDouble().toString()
                        )
                    ).toString()
            }
        }

        /**
         * Computes the same price as dialogCouponPlanPrice, branch for branch. A change to the
         * price rule has to be made in both so they keep showing the same figure.
         */
        private fun dialogCouponPlanPriceAlt(dialogCheckViewOne: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTree: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTweleve: Ref.ObjectRef<CheckBox>,
                                             payOrderActivity: PayOrderActivity,
                                             shopPrice: Ref.ObjectRef<BigDecimal?>,
                                             costPrice: Ref.ObjectRef<BigDecimal?>,
                                             dialogPriceView: Ref.ObjectRef<TextView?>,
                                             buttonView: CompoundButton?,
                                             isChecked: Boolean) {
            // Uses the same box-to-index mapping and has the same failure cases as
            // dialogCouponPlanPrice: One maps to 0, Tree to 1 and Tweleve to 2.
            if (dialogCheckViewOne.element!!.isChecked && (!dialogCheckViewTree.element!!.isChecked) && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    0
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice
                                    .toDouble().toString()
                            )
                        ).toString()
            } else if ((!dialogCheckViewOne.element!!.isChecked) && dialogCheckViewTree.element!!.isChecked && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    1
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice
                                    .toDouble().toString()
                            )
                        ).toString()
            } else if ((!dialogCheckViewOne.element!!.isChecked) && (!dialogCheckViewTree.element!!.isChecked) && dialogCheckViewTweleve.element!!.isChecked) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    2
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice
                                    .toDouble().toString()
                            )
                        ).toString()
            } else {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        BigDecimal(
                            payOrderActivity.mViewModel.mCouponPrice
                                .toDouble().toString()
                        )
                    ).toString()

            }
        }
    }

    /**
     * Filled only by initMallBundle on the shop path. Reading it when the intent came from the
     * cart throws, because the property is lateinit.
     */
    lateinit var mallInfo: GoodInfoRs
    /**
     * Shop-path product model parsed from the modelBean extra. Its price, cost_price and count
     * feed every shop-dialog formula. count is updated in place when the server confirms a
     * quantity change, so dialogs built later use the new count.
     */
    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean
    /**
     * Holds the pay dialog built by the most recent submit tap; each tap builds and assigns a new
     * one. The pay-type callback and both coupon handlers look up views inside whichever dialog
     * this currently holds.
     */
    var payOrderDialog: AlertDialog? = null
    /**
     * Created in initRecyle. getAllPrice(gradeId) on it gives the goods total that the bottom bar,
     * the coupon filter and the shipping observer start from.
     */
    private lateinit var mAdapter: PayOrderAdapter
    /* 支付方式选择对话框 */
    private lateinit var mPayTypeDialog: PayChooseDialogFragment
    /**
     * Created on the first express tap by showExpressDialog and reused afterwards, so it keeps the
     * item list passed when it was first built.
     */
    var mExpressDialog: SelectBottomFragmentDialog? = null

    var mallCount: Int = 1
    private var mPayId: String = "wxpay"
    /**
     * Rows for the order list, shared with PayOrderAdapter by reference. Quantities and prices are
     * strings that the cart dialog parses with BigDecimal, so a non-numeric value throws there.
     */
    var mDatas: ArrayList<PayOrderItem> = ArrayList()
    /* 优惠券选择对话框 */
    private var mCouponDialog: OrderCouponDialogFragment? = null
    /*优惠券id*/
    var mCouponId: String = ""

    private var addSubView: AddSubView? = null
    var lastClickTime = 0L//最后一次点击的时间
    var clickInterval: Long = 1000 * 10//连续点击的间隔

    var mPayInfoDialog: PayInfoDialog? = null
    /*用户是否是会员 0代表不是 1代表是 */
    var isMember: Int = 0
    //会员价格配置ID
    var member_price_id: Int = 0
    /* 支付类型*/
    var mPayType: AppConstant.PayType = AppConstant.PayType.Weixin

    /**
     * viewModel<PayVm>() is Koin's lazy delegate; reading .value resolves the PayVm instance right
     * away instead of on first use.
     */
    override fun initViewModel(): PayVm {
        return viewModel<PayVm>().value
    }

    /**
     * initBundle parses the intent and builds the list before PayVm.onCreate runs.
     * initPayTypeDialog has to run before any pay dialog's pay-type row is tapped, because
     * mPayTypeDialog is lateinit.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "填写订单"

        // These four drawables form the privilege row shown by mineVipRecommendAdapter, which was
        // built on this same list. clear() keeps the row at four items if initView runs again.
        mRecommendDatas.apply {
            clear()
            add(VipPrivilegeListRs(R.drawable.vip_wen))
            add(VipPrivilegeListRs(R.drawable.vip_shang))
            add(VipPrivilegeListRs(R.drawable.vip_dou))
            add(VipPrivilegeListRs(R.drawable.vip_ke))
        }
        // Runs before PayVm.onCreate, so the list and grade-based total are set from the intent
        // first.
        initBundle()
        mViewModel.onCreate()
        initPayTypeDialog()
    }

    /**
     * Builds the single pay-type picker that both pay dialogs share. Its callbacks write mPayType,
     * which both pay buttons pass to PayVm.pay.
     */
    private fun initPayTypeDialog() {
        this.mPayTypeDialog = PayChooseDialogFragment(
            object : PayChooseDialogFragment.Listener {
                override fun onCheck(payId: String) {
                    // Only an exact match with Weixin's payId selects Weixin; any other id,
                    // including an unknown one, selects Zhifubao.
                    mPayType =
                        if (payId == AppConstant.PayType.Weixin.payId)
                            AppConstant.PayType.Weixin
                        else
                            AppConstant.PayType.Zhifubao
                    // Copies the new choice into the open pay dialog's icon and label. Nothing
                    // happens if no pay dialog has been built yet.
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
     * Declared before mineVipRecommendAdapter because property initializers run in declaration
     * order; declaring it after would hand the adapter null.
     */
    private val mRecommendDatas = mutableListOf<VipPrivilegeListRs>()
    /**
     * Returns the list itself, not a copy, so changes made through it show in the adapter once the
     * adapter is notified.
     */
    fun getMRecommendDatas(): MutableList<VipPrivilegeListRs> {
        return mRecommendDatas
    }

    /**
     * One adapter instance serves both pay dialogs; each dialog attaches it to its own
     * RecyclerView when built.
     */
    private val mineVipRecommendAdapter: MineVipRecommendAdapter =
        MineVipRecommendAdapter(mRecommendDatas)

    fun getMineVipRecommendAdapter(): MineVipRecommendAdapter {
        return mineVipRecommendAdapter
    }


    /**
     * Cart-path totals: goods at regular price and goods at member price, each including shipping.
     * They are recomputed each time the cart dialog is built, then read by the cart plan handlers
     * and cartDialogCouponView. dialogCouponView declares locals with the same names that shadow
     * them.
     */
    private var allGoodsPrice = BigDecimal.valueOf(0)
    private var allMemberGoodsPrice = BigDecimal.valueOf(0)

    /**
     * The payOrderType extra decides the source through PayVm. grade_id is forced with !! for the
     * list total, so a missing user or grade throws here even when neither source matches.
     */
    private fun initBundle() {
        val json = intent.getStringExtra("payOrderType")
        mViewModel.setPayOrderType(json)
        val userInfoRs = mViewModel.getUserInfo()
        val gradId = userInfoRs?.grade_id

        if (mViewModel.isFromShop()) {
            // Shop path: builds one product from two JSON extras.
            initMallBundle(gradId!!)
        } else if (mViewModel.isFromCart()) {
            // Cart path: replaces mDatas with all cart items.
            initCartBundle(gradId!!)
        }
        // Runs for both sources, and also when neither matched, in which case the list stays
        // empty.
        initRecyle(gradId!!)
    }

    /**
     * Sets up a vertical list with a 1dp divider. Quantity changes from a row go to
     * PayVm.updateGoodsNumber, and the answer returns through updateGoodsNumberResult, which
     * startObserver observes.
     */
    private fun initRecyle(gradId: Int) {
        findViewById<RecyclerView>(R.id.rv_payorder).layoutManager = LinearLayoutManager(this)
        var divider = SpacesItemDecoration(this)
        divider.setParam(R.color.divider_color, divider.dip2px(1f), 0f, 0f)
        findViewById<RecyclerView>(R.id.rv_payorder).addItemDecoration(divider)
        mAdapter = PayOrderAdapter(mDatas, object : PayOrderAdapter.Listener {
            override fun change(position: Int, type: Int) {
                // Both the row id and the position are sent, so the result can be written back to
                // the same row of mDatas.
                var id = mDatas[position].id
                mViewModel.updateGoodsNumber(id, type, position)
            }
        })
        findViewById<RecyclerView>(R.id.rv_payorder).adapter = mAdapter
        mAdapter.notifyDataSetChanged()
        // This total is at the user's grade and excludes shipping. The express observer later
        // replaces sumPrice with this total plus the shipping price.
        setTotalPriceView(mAdapter.getAllPrice(gradId).toString())
    }

    /**
     * Keeps three places in step: both price views and PayVm.sumPrice. The pay dialogs show
     * sumPrice as the starting payable amount, and the payment event reports it. Example: "88.00"
     * shows as ¥88.00.
     */
    private fun setTotalPriceView(price: String) {
        findViewById<PriceView>(R.id.tv_mall_sum_price_2).setPrice(price)
        findViewById<TextView>(R.id.tv_mall_sum_price).text = "¥$price"
        mViewModel.sumPrice = price
    }

    /**
     * Needs both extras to be non-empty. Otherwise it returns with mDatas untouched and mallInfo
     * and mallModel uninitialized, so later shop-path code that reads them throws. Gson throws on
     * malformed JSON.
     */
    private fun initMallBundle(gradId: Int) {
        val _mallInfo = intent.getStringExtra("mallInfo") ?: ""
        val _modelInfo = intent.getStringExtra("modelBean") ?: ""
        if (!(_mallInfo.isNotEmpty() && _modelInfo.isNotEmpty())) {
            return
        }

        mallInfo = Gson().fromJson(_mallInfo, GoodInfoRs::class.java)
        mallModel =
            Gson().fromJson(_modelInfo, ShopInfoModelDialogFragment.FlexBean::class.java)
        // Unlike the cart path, this adds without clearing. cost_price goes into the argument that
        // the cart path fills with member_goods_price, so code reading that field gets cost_price
        // for a shop product.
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

    /**
     * The TypeToken keeps the List element type at runtime, so Gson builds CartListItem objects
     * rather than generic maps.
     */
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
        // clear before addAll makes the cart items the whole list.
        mDatas.clear()
        mDatas.addAll(item2)
    }

    /**
     * Wires the clicks, then starts four PayVm requests. Their answers arrive through the LiveData
     * observed in startObserver.
     */
    override fun initData() {
        setListenter()
        mViewModel.getExpressList()
        mViewModel.getDefaultAddress_2()
        mViewModel.getCoupons()
        mViewModel.getPrivilege()
    }

    private fun setListenter() {
        // Re-reads payOrderType on each tap and builds a fresh dialog for the matching source. If
        // neither source matches, the tap does nothing.
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            val json = intent.getStringExtra("payOrderType")
            mViewModel.setPayOrderType(json)
            if (mViewModel.isFromShop()) {
                newInstancePayInfoDialog()
            } else if (mViewModel.isFromCart()) {
                newInstanceCartPayInfoDialog()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_choose_address).setOnClickListener {
            // The chosen address comes back in onActivityResult under the
            // UserAddressActivityChoose request code.
            UserAddressActivity.goSelecte(this)
        }
        findViewById<TextView>(R.id.tv_coupon).setOnClickListener {
            // mCouponDialog stays null until the coupon list first arrives, so a tap before that
            // does nothing.
            mCouponDialog?.show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_express).setOnClickListener {
            showExpressDialog()
        }
    }

    /**
     * Shop-path pay dialog. costPrice holds mallModel.price and packinfoPrice holds
     * mallModel.cost_price; their difference times count is the saving shown in the tip. Example:
     * price 30, cost_price 25 and count 2 give 本单立省10元. If either string is non-numeric, the
     * BigDecimal constructor throws before the dialog is built.
     */
    private fun newInstancePayInfoDialog() {
        val costPrice = BigDecimal(mallModel.price)
        var packinfoPrice = BigDecimal(mallModel.cost_price)
        // Each new dialog starts without a coupon amount; the coupon id is cleared separately by
        // the dismiss listener.
        mViewModel.mCouponPrice = "0"
        val builder = AlertDialog.Builder(this)


        builder.setView(R.layout.dialog_new_pay_info)
        builder.fullWidth()
        builder.setGravity(80)
        builder.formBottom(true)

        // Each plan label is its name followed by its price. If privilegeRs has no value, the
        // nullable chain yields null and the label reads nullnull. A list with fewer than three
        // entries throws at get.
        builder.setText(R.id.tv_member1, mViewModel.privilegeRs.value?.member_price?.get(0)?.name + mViewModel.privilegeRs.value?.member_price?.get(0)?.price)
        builder.setText(R.id.tv_member2, mViewModel.privilegeRs.value?.member_price?.get(1)?.name + mViewModel.privilegeRs.value?.member_price?.get(1)?.price)
        builder.setText(R.id.tv_member3, mViewModel.privilegeRs.value?.member_price?.get(2)?.name + mViewModel.privilegeRs.value?.member_price?.get(2)?.price)

        // Only a positive saving gets the saving text; zero or a negative difference falls back to
        // the fixed membership text.
        if(costPrice.subtract(packinfoPrice).compareTo(BigDecimal.valueOf(0))>0){
            builder.setText(R.id.tv_ymt_text_tip, String.format("开通会员,本单立省%s元",(costPrice.subtract(packinfoPrice)*BigDecimal.valueOf(mallModel.count.toLong())).toString()))

        }else{
            builder.setText(R.id.tv_ymt_text_tip,"开通林医生会员")

        }

        builder.setText(R.id.tv_order_info_des,"会员尊享特权")
        // The starting amount is sumPrice, which includes shipping once the express observer has
        // run.
        builder.setText(R.id.tv_pay_price, mViewModel.sumPrice)

        val memberLevel = mViewModel.getUserInfo()?.grade_id
        // userInfo must already be loaded here; the coupon count shows only once coupons have
        // loaded. Coupons are filtered against the adapter total at the user's grade.
        val couponRs =  mViewModel.userCoupons.value?.let { list ->  mViewModel.filterCouponList(list, mAdapter.getAllPrice(memberLevel!!)) }
        // The count label is set only when at least one coupon is usable; otherwise the layout's
        // own text stays.
        if (couponRs != null && couponRs.activeCount > 0) {
            builder.setText(R.id.tv_select_coupon, couponRs.activeCount.toString() + "张可用")
        }

        builder.setOnClickListener(R.id.ll_pay_type) {
            mPayTypeDialog.show(supportFragmentManager, "")
        }

        // Opens the shared coupon dialog. A picked coupon ends in dialogCouponView on the shop
        // path, which reads this dialog's views through payOrderDialog.
        builder.setOnClickListener(R.id.tv_select_coupon) {
            mCouponDialog?.let {
                it.show(supportFragmentManager, "")
            }
        }

        // isMember and member_price_id hold whatever the plan checkboxes last wrote. mCouponId was
        // set by the coupon handler or cleared on dismiss.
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

        // Clearing the id in both places means the next dialog starts without a coupon.
        // mCouponPrice is not cleared here, but it is reset to "0" when the next dialog is built.
        builder.setOnDismissListener {
            this.mCouponId = ""
            mViewModel.mCouponId = mCouponId
        }


        // Views are looked up on this built dialog, so the visibility and listeners set below
        // apply to this instance only.
        val alertDialog = builder.create()
        alertDialog.getView<View>(R.id.btn_un_pay).visibility = View.VISIBLE

        // Without user info, neither branch runs and the plan section keeps its layout visibility.
        if (mViewModel.getUserInfo() != null) {
            // Already a member: hide the membership offer and show the member price
            if(mViewModel.getUserInfo()!!.grade_id>1){
                val cl_vip = alertDialog.getView(R.id.cl_vip) as ConstraintLayout
                val iv_vip = alertDialog.getView(R.id.iv_vip) as ImageView
                cl_vip.visibility = View.GONE
                iv_vip.visibility = View.VISIBLE
                // Member total: cost_price × count minus the coupon, without shipping. The coupon
                // passes through parseDouble, so "0" becomes "0.0". Example: cost_price 25, count
                // 2 and coupon "0" give 50.0.
                var priceNum = (packinfoPrice*BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(java.lang.String.valueOf(java.lang.Double.parseDouble(mViewModel.mCouponPrice))))
                alertDialog.setText(R.id.tv_pay_price,priceNum.toString())
            }else{
                // Non-member: shows the three plans and the privilege row, and wires the boxes so
                // only one plan ends up checked.
                alertDialog.getView<View>(R.id.cl_vip).visibility = View.VISIBLE
                val rcv_vip_privilege_list =  alertDialog.getView(R.id.rcv_vip_privilege_list) as RecyclerView
                rcv_vip_privilege_list.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
                rcv_vip_privilege_list.adapter = mineVipRecommendAdapter
                val cb_month = alertDialog.getView(R.id.cb_month) as CheckBox
                val cb_season = alertDialog.getView(R.id.cb_season) as CheckBox
                val cb_half_year = alertDialog.getView(R.id.cb_half_year) as CheckBox
                // A click fires after the box has already toggled and its change listener has run,
                // so these only clear the other two boxes once more.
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
                    if(ischeck) cb_season.isChecked = false
                    if(ischeck) cb_half_year.isChecked = false
                    // Unchecking the other two boxes just above fires their listeners with false,
                    // which write the regular price and isMember 0. This branch runs after them,
                    // so the checked plan's price and ids are what remain.
                    if(ischeck){
                            this.isMember = 1
                            this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                            // vipPrice is the plan price minus cost_price, truncated to 2
                            // decimals. The total is cost_price × count + plan price − coupon.
                            // Example: plan 19.9, cost_price 25 gives −5.10, and with count 2 and
                            // no coupon the total is 69.9.
                            this.mViewModel.vipPrice =  BigDecimal(mViewModel.privilegeRs.value?.member_price!![0].price).subtract(packinfoPrice).setScale(2,BigDecimal.ROUND_DOWN).toString()
                            alertDialog.setText(R.id.tv_pay_price,packinfoPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price!![0].price)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        }else{
                            // Unchecked: isMember 0, member_price_id set to the first plan's id,
                            // and the regular price × count minus the coupon, without shipping.
                            // Example: price 30, count 2 and coupon "5" give 55.
                            this.isMember = 0
                            this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                            this.mViewModel.vipPrice = "0"
                            alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).multiply(BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                        }

                    }
                (alertDialog.getView(R.id.cb_season) as CheckBox).setOnCheckedChangeListener { compoundButton, ischeck ->
                    if(ischeck) cb_month.isChecked = false
                    if(ischeck) cb_half_year.isChecked = false
                    if(ischeck){
                        // Same steps for the second plan, member_price[1]. Example: plan 49.9,
                        // cost_price 25, count 2 and no coupon give 50 + 49.9 − 0 = 99.9, with
                        // vipPrice 24.90.
                        this.isMember = 1
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
                        this.mViewModel.vipPrice = BigDecimal(mViewModel.privilegeRs.value?.member_price!![1].price).subtract(packinfoPrice).setScale(2,BigDecimal.ROUND_DOWN).toString()
                        alertDialog.setText(R.id.tv_pay_price,packinfoPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price!![1].price)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }else{
                        this.isMember = 0
                        // When this box is unchecked, the id falls back to member_price[0], as in
                        // the first box's handler.
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                        this.mViewModel.vipPrice = "0"
                        alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).multiply(BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }
                }

                (alertDialog.getView(R.id.cb_half_year) as CheckBox).setOnCheckedChangeListener { compoundButton, ischeck ->
                    if(ischeck) cb_season.isChecked = false
                    if(ischeck) cb_month.isChecked = false
                    if(ischeck){
                        // Third plan, member_price[2], with the same total formula as the other
                        // two boxes.
                        this.isMember = 1
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
                        this.mViewModel.vipPrice = BigDecimal(mViewModel.privilegeRs.value?.member_price!![2].price).subtract(packinfoPrice).setScale(2,BigDecimal.ROUND_DOWN).toString()
                        alertDialog.setText(R.id.tv_pay_price,packinfoPrice.multiply(BigDecimal.valueOf(mallModel.count.toLong())).add(BigDecimal(mViewModel.privilegeRs.value?.member_price!![2].price)).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }else{
                        this.isMember = 0
                        this.member_price_id = mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
                        alertDialog.setText(R.id.tv_pay_price,BigDecimal(mallModel.price).multiply(BigDecimal.valueOf(mallModel.count.toLong())).subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
                    }
                 }
            }

        }
        // Kept so that the pay-type and coupon handlers can reach this dialog's views.
        payOrderDialog = alertDialog

        payOrderDialog?.show()

    }

    // The two checkbox change handlers below work out the member price, the total
    // shown in the pay dialog, and the selected member price id.
    private fun payInfoFirstTierChecked(
        glodPayHolder: CheckBox?,
        vipPayHolder: CheckBox?,
        costPrice: Ref.ObjectRef<BigDecimal>,
        activity: PayOrderActivity,
        dialog: AlertDialog,
        it: CompoundButton?,
        isCheck: Boolean
    ) {
        // This box's own plan, member_price[0], applies only when the other two boxes are off.
        // Otherwise the gold box (plan [1]) is tested before the vip box (plan [2]). Every plan
        // total is costPrice.element × count + plan price − coupon, read from the ObjectRef at
        // call time. Example: 25 × 2 + 19.9 − 5.0 = 64.9.
        if (isCheck && !glodPayHolder!!.isChecked && !vipPayHolder!!.isChecked) {
            val costPrice: BigDecimal = costPrice.element
            val multiply: BigDecimal = costPrice.multiply(
                BigDecimal.valueOf(
                    activity.mallModel.count.toLong()
                )
            )
            val add: BigDecimal = multiply.add(
                BigDecimal(
                    activity.mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!
                )
            )
            val subtract: BigDecimal = add.subtract(
                BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
            )
            dialog.setText(R.id.tv_pay_price, subtract.toString())
            activity.isMember = 1
            activity.member_price_id =
                activity.mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
        } else {
            if (glodPayHolder!!.isChecked) {
                val costPrice3: BigDecimal = costPrice.element
                val multiply3: BigDecimal = costPrice3.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add3: BigDecimal = multiply3.add(
                    BigDecimal(
                        activity.mViewModel
                            .privilegeRs.value?.member_price?.get(1)?.price!!
                    )
                )
                val subtract3: BigDecimal = add3.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract3.toString())
                activity.isMember = 1
                activity.member_price_id =
                    activity.mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
            } else if (vipPayHolder!!.isChecked) {
                val costPrice2: BigDecimal = costPrice.element
                val multiply2: BigDecimal = costPrice2.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add2: BigDecimal = multiply2.add(
                    BigDecimal(
                        activity.mViewModel
                            .privilegeRs.value?.member_price?.get(2)?.price!!
                    )
                )
                val subtract2: BigDecimal = add2.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract2.toString())
                activity.isMember = 1
                activity.member_price_id =
                    activity.mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
            } else {
                // No plan checked: sumPrice minus the coupon, with isMember 0 and member_price_id
                // left at its previous value.
                val sumPrice = activity.mViewModel.sumPrice
                dialog.setText(
                    R.id.tv_pay_price,
                    (BigDecimal(sumPrice).subtract(
                        BigDecimal(
                            (activity.mViewModel.mCouponPrice).toDouble().toString()
                        )
                    ))
                        .toString()
                )
                activity.isMember = 0
            }
        }
    }

    /**
     * Same flow as payInfoFirstTierChecked, but the tiers are mapped differently. This box's own
     * tier is member_price[1], gold uses [0], and vip uses [2].
     */
    private fun payInfoSecondTierChecked(
        glodPayHolder: CheckBox?, vipPayHolder: CheckBox?,
        costPrice: Ref.ObjectRef<BigDecimal>,
        activity: PayOrderActivity,
        dialog: AlertDialog,
        it: CompoundButton?,
        isCheck: Boolean
    ) {
        // Example for this box's own plan: cost 25, count 2, member_price[1] 49.9 and coupon "5"
        // give 50 + 49.9 − 5.0 = 94.9.
        if (isCheck && !glodPayHolder!!.isChecked && !vipPayHolder!!.isChecked) {
            val costPrice: BigDecimal = costPrice.element
            val multiply: BigDecimal = costPrice.multiply(
                BigDecimal.valueOf(
                    activity.mallModel.count.toLong()
                )
            )
            val add: BigDecimal = multiply.add(
                BigDecimal(
                    activity.mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!
                )
            )
            val subtract: BigDecimal = add.subtract(
                BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
            )
            dialog.setText(R.id.tv_pay_price, subtract.toString())
            activity.isMember = 1
            activity.member_price_id =
                activity.mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!
        } else {
            if (glodPayHolder!!.isChecked) {
                val costPrice3: BigDecimal = costPrice.element
                val multiply3: BigDecimal = costPrice3.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add3: BigDecimal = multiply3.add(
                    BigDecimal(
                        activity.mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!
                    )
                )
                val subtract3: BigDecimal = add3.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract3.toString())
                activity.isMember = 1
                activity.member_price_id =
                    activity.mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!
            } else if (vipPayHolder!!.isChecked) {
                val costPrice2: BigDecimal = costPrice.element
                val multiply2: BigDecimal = costPrice2.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add2: BigDecimal = multiply2.add(
                    BigDecimal(
                        activity.mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!
                    )
                )
                val subtract2: BigDecimal = add2.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract2.toString())
                activity.isMember = 1
                activity.member_price_id =
                    activity.mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!
            } else {
                // With no box checked, the amount starts from sumPrice, so shipping stays in it
                // once the express observer has set sumPrice.
                val sumPrice = activity.mViewModel.sumPrice
                dialog.setText(
                    R.id.tv_pay_price,
                    (BigDecimal(sumPrice).subtract(
                        BigDecimal(
                            (activity.mViewModel.mCouponPrice).toDouble().toString()
                        )
                    ))
                        .toString()
                )
                activity.isMember = 0
            }
        }
    }

    private fun newInstanceCartPayInfoDialog(){
        // Starts without a coupon amount, as the shop dialog does.
        mViewModel.mCouponPrice = "0"
        // Both totals start from the shipping price of the default express item, if there is one
        allGoodsPrice = BigDecimal.valueOf(0)
        allMemberGoodsPrice = BigDecimal.valueOf(0)
        mViewModel.expreeDefaultItem.value?.price?.let { BigDecimal(it.toString()) }?.let {
            // Starting from zero plus the shipping price resets both totals. Without a default
            // express item they stay at zero.
            allGoodsPrice = BigDecimal.valueOf(0).add(it)
            allMemberGoodsPrice = BigDecimal.valueOf(0).add(it)
        }
        // Adds num × price and num × member_goods_price for every row. Example: shipping 6 and
        // rows (2 × 30, member 25) and (1 × 10, member 10) give allGoodsPrice 76 and
        // allMemberGoodsPrice 66, so the title shows a saving of 10.
        mDatas.forEach { _mall ->
            allGoodsPrice = allGoodsPrice.add(BigDecimal(_mall.num).multiply(BigDecimal(_mall.price)))
            allMemberGoodsPrice = allMemberGoodsPrice.add(BigDecimal(_mall.num).multiply(BigDecimal(_mall.member_goods_price)))
        }
        // The saving text appears only when the regular total exceeds the member total. Shipping
        // is in both totals and cancels out of the difference.
        val title = if (allGoodsPrice.subtract(allMemberGoodsPrice)>BigDecimal.valueOf(0)) String.format("开通会员,本单立省%s元",allGoodsPrice.subtract(allMemberGoodsPrice).toString()) else "开通张医生会员"
        // Uses the same layout file as the shop dialog but addresses its views by different ids.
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
                // Same order as the shop dialog: pay type, coupon, pay, (close), dismiss.
                .setOnClickListener(R.id.ll_pay_type) {
                    onPayTypeClick(this, it)
                }
                .setOnClickListener(R.id.tv_select_coupon) {
                    onCouponClick(this, it)
                }
                .setOnClickListener(R.id.sure_pay) {
                    onPayClick(this, it)
                }
                .setOnClickListener(R.id.tv_continue_shopping, null)
                .setOnDismissListener {
                    onCouponDismiss(this, it)
                }
                .create()
        // Shows the continue-shopping view, whose click listener was set to null in the builder
        // above.
        dialog.getView<View>(R.id.tv_continue_shopping).visibility = View.VISIBLE
        if (mViewModel.getUserInfo() != null) {
            if (mViewModel.getUserInfo()!!.grade_id>1){
                dialog.getView<ConstraintLayout>(R.id.clayout_vip).visibility = View.GONE
                dialog.getView<ImageView>(R.id.iv_vip).visibility = View.VISIBLE
                // Members pay allMemberGoodsPrice, which includes shipping, minus the coupon; for
                // example 66 − 0 = 66.
                dialog.setText(R.id.tv_pay_price, allMemberGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
            }else{
                // Non-member: shows the plan section and the privilege row, and wires the three
                // boxes.
                dialog.getView<View>(R.id.clayout_vip).visibility = View.VISIBLE
                val recyclerView = dialog.getView<RecyclerView>(R.id.rv_vip_recommend)
                recyclerView.layoutManager= LinearLayoutManager(this@PayOrderActivity, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.adapter = mineVipRecommendAdapter
                val cb_vip_priv1 = dialog.getView<CheckBox>(R.id.cb_vip_priv1)
                val cb_vip_priv2 = dialog.getView<CheckBox>(R.id.cb_vip_priv2)
                val cb_vip_priv3 = dialog.getView<CheckBox>(R.id.cb_vip_priv3)
                // Only one membership option may stay checked at a time
                cb_vip_priv1.setOnClickListener { clearBoxesFirst(cb_vip_priv2, cb_vip_priv3, it) }
                cb_vip_priv2.setOnClickListener { clearBoxesSecond(cb_vip_priv1, cb_vip_priv3, it) }
                cb_vip_priv3.setOnClickListener { clearBoxesThird(cb_vip_priv1, cb_vip_priv2, it) }
                // Each box prices its own plan (priv1 member_price[0], priv2 [1], priv3 [2]) from
                // allMemberGoodsPrice, which this dialog computed above; the cart path has no
                // mallModel.
                dialog.getView<CheckBox>(R.id.cb_vip_priv1).setOnCheckedChangeListener { buttonView, isChecked ->
                    onMemberCheckChanged(cb_vip_priv2, cb_vip_priv3, this, dialog, buttonView, isChecked)
                }
                dialog.getView<CheckBox>(R.id.cb_vip_priv2).setOnCheckedChangeListener { buttonView, isChecked ->
                    onMemberCheckChangedAlt(cb_vip_priv1, cb_vip_priv3, this, dialog, buttonView, isChecked)
                }
                // The argument order matters here: priv2 goes in as box, which maps to
                // member_price[1], and priv1 as box1, which maps to [0].
                dialog.getView<CheckBox>(R.id.cb_vip_priv3).setOnCheckedChangeListener { buttonView, isChecked ->
                    onMemberPriceChecked(cb_vip_priv2, cb_vip_priv1, dialog, isChecked)
                }
            }
        }
        // Replaces the reference to any earlier dialog, so later coupon picks update this one.
        payOrderDialog = dialog
        payOrderDialog?.show()
    }

    /**
     * 支付方式选择按钮。
     */
    private fun onPayTypeClick(activity: PayOrderActivity, view: View) {
        // Opens the shared pay-type picker; its onCheck writes mPayType and updates the current
        // dialog's pay-type row.
        this@PayOrderActivity.mPayTypeDialog.show(this@PayOrderActivity.supportFragmentManager, "")
    }

    /**
     * 优惠券选择按钮。
     */
    private fun onCouponClick(activity: PayOrderActivity, view: View) {
        // Does nothing until the coupon list has loaded and built mCouponDialog.
        this@PayOrderActivity.mCouponDialog?.show(this@PayOrderActivity.supportFragmentManager, "")
    }

    /**
     * 支付按钮。
     */
    private fun onPayClick(activity: PayOrderActivity, view: View) {
        // Same call as the shop dialog's pay button. On this path, isMember and member_price_id
        // come from onMemberCheckChanged, onMemberCheckChangedAlt and onMemberPriceChecked.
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
        // Clearing the id here keeps a coupon picked in one dialog from being sent by the next.
        // mCouponPrice is reset when the next dialog is built.
        this@PayOrderActivity.mCouponId = ""

        this@PayOrderActivity.mViewModel.mCouponId = this@PayOrderActivity.mCouponId
    }

    /**
     * 会员checkbox点击
     */
    private fun clearBoxesFirst(firstBox: CheckBox, secondBox: CheckBox, view: View) {
        // Unchecking a box that was checked fires its change listener with false, and that handler
        // recomputes the amount from the boxes still checked.
        firstBox.isChecked = false
        secondBox.isChecked = false
    }

    /**
     * Same body as clearBoxesFirst; the second box passes the first and third boxes.
     */
    private fun clearBoxesSecond(firstBox: CheckBox, secondBox: CheckBox, view: View) {
        firstBox.isChecked = false
        secondBox.isChecked = false
    }

    /**
     * Same body again; the third box passes the first and second boxes.
     */
    private fun clearBoxesThird(firstBox: CheckBox, secondBox: CheckBox, view: View) {
        firstBox.isChecked = false
        secondBox.isChecked = false
    }

    /**
     * Change handler for the first cart plan box. The amount is allMemberGoodsPrice, which already
     * includes shipping, plus a plan price minus the coupon, so newInstanceCartPayInfoDialog must
     * have filled both totals first. Example: 66 + 19.9 − 0 = 85.9; with nothing checked it is
     * allGoodsPrice − 0 = 76.
     */
    private fun onMemberCheckChanged(
        mcbMonthMember: CheckBox, mcbYearMember: CheckBox,
        activity: PayOrderActivity, it: AlertDialog,
        r: CompoundButton, c: Boolean
    ) {
        //选中当前会员选项，另外两项未选
        if (c && !mcbMonthMember.isChecked && !mcbYearMember.isChecked) {
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(0)?.price
            var allMoney = allMemberGoodsPrice.add(BigDecimal(memberPrice!!))
            var payMoney: String =
                allMoney.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            it.setText(
                R.id.tv_pay_price,
                payMoney
            )
            isMember = 1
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
            // isMember drops to 0, while member_price_id keeps the last plan id written.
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
            // This box's own plan is member_price[1], applied only when the first and third boxes
            // are off. Otherwise the first box's plan [0] is tested before the third box's [2].
            var memberPrice: String? =
                mViewModel.privilegeRs.value?.member_price?.get(1)?.price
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
            it.setText(R.id.tv_pay_price, "${allMoney}")
            isMember = 0
        }
    }

    /*
    勾选会员价后刷新弹框中的应付金额
     */
    private fun onMemberPriceChecked(
        box: CheckBox,
        box1: CheckBox,
        dialog: AlertDialog,
        isChecked: Boolean
    ) {
        // Called from the third box's change listener, and from cartDialogCouponView after a
        // coupon pick, which passes the third box's current state as isChecked. The third box
        // alone selects member_price[2]; otherwise box (the second box) is tested before box1 (the
        // first).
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
            dialog.setText(
                R.id.tv_pay_price,
                allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice)).toString()
            )
            // With no plan checked, the amount is allGoodsPrice minus the coupon, for example 76 −
            // 5 = 71.
            isMember = 0
        }
    }

    /**
     * Opens the order detail only when an order id exists; otherwise the screen stays open.
     */
    private fun goOrderInfoAndFinish() {
        if (mViewModel.mAddOrderRes.value?.order_id != null) {
            MineOrderInfoActivity.goThis(mContext, mViewModel.mAddOrderRes.value?.order_id!!)
            finish()
        }
    }

    /**
     * Builds the picker on first use and reuses it afterwards.
     */
    private fun showExpressDialog() {
        if (mExpressDialog == null) {
            newInstanceExpressDialog()
        }

        // show is called on every tap, so the same fragment instance is shown again.
        mExpressDialog?.show(supportFragmentManager, "")
    }

    private fun newInstanceExpressDialog() {
        mExpressDialog = SelectBottomFragmentDialog(
            mViewModel.getExpressSelectData(),
            object : SelectBottomFragmentDialog.OnSubmitListener {
                override fun onSumbit(item: SelectBottomFragmentDialog.ItemBean?) {
                    // A null item leaves the current express choice and label unchanged.
                    if (item != null) {
                        mViewModel.setExpressitem(item)
                        findViewById<TextView>(R.id.tv_express_label).text = "配送"
                    }
                }
            }, 0, resources.getDimensionPixelOffset(R.dimen.dp_400), "快递配送"
        )
    }

    override fun startObserver() {

        // A null address opens the address editor with request code 0x11, which is 17, the value
        // onActivityResult uses to fetch the default address again. A non-null address is
        // displayed.
        mViewModel.defaultAddress.observe(this) {
            if (it == null) {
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

        // Order created: shows a notice and posts RefreshCardEvent(true) on the default EventBus
        // for its subscribers.
        mViewModel.mAddOrderRes.observe(this) { addorder ->
            showSuccessText("订单提交成功,正在唤起支付,请做等待...")
            EventBus.getDefault().post(RefreshCardEvent(true))
        }

        // Both outcomes log the same Pay_shop_info_result event, with sumPrice as order_price and
        // isPaySuccess 1 or 0. Only true counts as success; false or null goes to the order detail
        // when an order id exists.
        mViewModel.payResultLiveData.observe(this) {
            if (it == true) {
                val pEventMap: MutableMap<String, Any> = HashMap()
                pEventMap.put("order_price", mViewModel.sumPrice);
                pEventMap.put("isPaySuccess", 1);
                MobclickAgent.onEventObject(this, "Pay_shop_info_result", pEventMap)
                // Success opens the result screen with the order number and closes this one.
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
            // Each emission filters the coupons against the adapter total at the user's grade and
            // rebuilds mCouponDialog. grade_id is forced with !!, so a missing user throws here.
            if (it != null) {
                initCouponDataAndDialog(
                    mViewModel.filterCouponList(
                        it,
                        mAdapter.getAllPrice(mViewModel.getUserInfo()?.grade_id!!)
                    )
                )
            }
        }

        /*
        运费回显
         */
        mViewModel.expreeDefaultItem.observe(this) {
            // Sets sumPrice to the adapter total plus this express price, replacing whatever
            // setTotalPriceView wrote. Example: goods 110 and shipping 6 show ¥116 and + ¥6.
            val grade_id = mViewModel.getUserInfo()?.grade_id
            setDefaultExpress(it)
            mViewModel.sumPrice =
                (mAdapter.getAllPrice(grade_id!!).add(BigDecimal(it.price.toString())))
                    .toString()

            findViewById<PriceView>(R.id.tv_mall_sum_price_2).setPrice(mViewModel.sumPrice)
            findViewById<TextView>(R.id.tv_mall_sum_price).setText("¥" + mViewModel.sumPrice)
            findViewById<TextView>(R.id.tv_express_value).text = "+ ¥" + it.price
        }

        mViewModel.updateGoodsNumberResult.observe(this) {
            if (it != null) {
                // The confirmed quantity replaces the row's num, and only that row is redrawn.
                mDatas[it.position].num = "${it.goods_num}"
                mAdapter.notifyItemChanged(it.position)
                // On the shop path, mallModel.count follows the new quantity so the pay dialog
                // formulas use it. The bottom total changes only through totalPriceResult.
                if (mViewModel.isFromShop()) {
                    mallModel.count = it.goods_num
                }
            }
        }

        mViewModel.updateGoodsNumberError.observe(this) {
            // Only an explicit true shows the error text.
            if (it == true) showAlertText("当前系统异常,请稍后重试")
        }

        mViewModel.totalPriceResult.observe(this) {
            if (it != null) {
                updateTotalPrice(it)
            }
        }
    }

    /**
     * Uses the server's cut_fee as the total, so sumPrice becomes that value exactly as sent, and
     * shows shipping_price in the express row.
     */
    private fun updateTotalPrice(totalRs: GoodsTotalPriceRs) {
        setTotalPriceView(totalRs.cut_fee)
        findViewById<TextView>(R.id.tv_express_value).text = "+ ¥" + totalRs.shipping_price
    }

    private fun setDefaultExpress(item: ExpressList.ExpressListItem?) {
        // With no express item, the field is emptied so that its hint shows.
        if (item == null) {
            findViewById<TextView>(R.id.tv_express).text = ""
            findViewById<TextView>(R.id.tv_express).hint = "暂无可用快递"
        } else {
            findViewById<TextView>(R.id.tv_express).text = item.name
        }
    }

    /**
     * Sets the coupon label from activeCount and builds a new coupon dialog for this list on each
     * call, replacing the earlier one.
     */
    private fun initCouponDataAndDialog(rs: CouponRs) {
        if (rs.activeCount == 0) {
            findViewById<TextView>(R.id.tv_coupon).text = ""
            findViewById<TextView>(R.id.tv_coupon).hint = "无可用优惠"
        } else {
            findViewById<TextView>(R.id.tv_coupon).text = "${rs.activeCount}张可用"

        }
        mCouponDialog = OrderCouponDialogFragment(rs).apply {
            setOnItemClickListener(object : OrderCouponDialogFragment.OnItemClickListener {
                override fun onItemClick(couponItemRs: CouponItemRs) {
                    // payOrderType is read again so the pick is routed by the current intent: shop
                    // picks go to dialogCouponView and cart picks to cartDialogCouponView.
                    mViewModel.setPayOrderType(
                        this@PayOrderActivity.intent.getStringExtra("payOrderType"))//获取支付类型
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
        // From here on, every cart price formula subtracts this coupon's amount until a new dialog
        // resets mCouponPrice to "0".
        mCouponId = "${couponItemRs.id}"//选中优惠券的id
        mViewModel.mCouponId = mCouponId
        mViewModel.mCouponPrice = couponItemRs.amount
        var tvName: TextView? = payOrderDialog?.getView<TextView>(R.id.tv_coupon_name)
        tvName?.text = couponItemRs.name
        // Refresh the payable price with the chosen coupon and the current plan choice.
        val cartDialog = payOrderDialog
        val gradeId = mViewModel.getUserInfo()?.grade_id
        if (cartDialog != null && gradeId != null) {
            // Members pay the member total including shipping, minus the coupon; for example 66 −
            // 5 = 61.
            if (gradeId > 1) {
                cartDialog.setText(R.id.tv_pay_price, allMemberGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice)).toString())
            } else {
                // Non-members: reuses onMemberPriceChecked with the third box's current state, so
                // the same plan order as the checkbox handlers decides the amount.
                onMemberPriceChecked(cartDialog.getView<CheckBox>(R.id.cb_vip_priv2), cartDialog.getView<CheckBox>(R.id.cb_vip_priv1), cartDialog, cartDialog.getView<CheckBox>(R.id.cb_vip_priv3).isChecked)
            }
        }
        val mPayMoney = payOrderDialog?.getView<TextView>(R.id.tv_pay_price)//实付金额

        // The listeners below are attached on every coupon pick, each replacing the one set on the
        // same box by the previous pick, and none of them writes isMember or member_price_id. When
        // a lookup returns null, the ?. calls skip that box.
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

        // One price is chosen from the three boxes' current states: the year card alone gives
        // member_price[0], vipOne alone [1] and vipTwo alone [2]. A chosen plan gives
        // allMemberGoodsPrice plus that price minus the coupon; any other mix gives allGoodsPrice
        // minus the coupon.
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
                val finalPrice = allMemberGoodsPrice.add(BigDecimal(yearCardPrice))//年卡和会员卡+商品价格
                    .subtract(BigDecimal(mViewModel.mCouponPrice))//然后再减去优惠券
                mPayMoney?.text = "$finalPrice"
            } else {
                mPayMoney?.text = "${allGoodsPrice.subtract(BigDecimal(mViewModel.mCouponPrice))}"
            }
        }

        // Same computation as the year-card listener, so a change on any of the three boxes yields
        // the same amount.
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

        // Third copy of the same computation, for the second vip box.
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

    //点击优惠券按钮弹窗的View
    private fun dialogCouponView(couponItemRs: CouponItemRs){
        // Shop-path coupon pick: stores the coupon and rewires the plan boxes found under the
        // dialog_cb ids of the current pay dialog. The totals used here exclude shipping.
        mCouponId = couponItemRs.id.toString()
        mViewModel.mCouponId = mCouponId
        mViewModel.mCouponPrice = couponItemRs.amount
        //优惠券名称
        val dialogCouponNameView = payOrderDialog?.getView(R.id.tv_copy) as TextView?
        dialogCouponNameView?.text = couponItemRs.name


        // Starts as the unit price, but is overwritten with 1, 3 or 12 when the matching box is
        // checked.
        var dialogPriceQuantity = BigDecimal(mallModel.price)
        val dialogPriceCost = BigDecimal(mallModel.cost_price)
        // Totals of this single product: regular price × count and cost_price × count.
        val allGoodsPrice = BigDecimal(mallModel.price).multiply(BigDecimal.valueOf(mallModel.count.toLong()))
        val allMemberGoodsPrice = dialogPriceCost.multiply(BigDecimal.valueOf(mallModel.count.toLong()))


        //计算后价格的View
        val dialogPriceView = payOrderDialog?.getView(R.id.tv_pay_price) as TextView?

        val dialogCheckViewOne = payOrderDialog?.getView(R.id.dialog_cb_one) as CheckBox?
        val dialogCheckViewTree = payOrderDialog?.getView(R.id.dialog_cb_tree) as CheckBox?
        val dialogCheckViewTweleve = payOrderDialog?.getView(R.id.dialog_cb_tweleve) as CheckBox?

        dialogCheckViewOne?.setOnClickListener {
            // These click listeners clear the other two boxes after the toggle, which fires their
            // change listeners with false.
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



        // The quantity × cost_price value written here is replaced by the branch below in the same
        // call, so the visible amount is the branch's.
        dialogCheckViewOne?.setOnCheckedChangeListener {  buttonView, isChecked ->
            if (isChecked) {
                dialogPriceQuantity = BigDecimal(1)  //进货数量
                dialogPriceView?.text  = (dialogPriceQuantity).multiply(dialogPriceCost).toString()
            }
            // Exactly one box checked selects its plan: One member_price[0], Tree [1] and Tweleve
            // [2]. Example: price 30, cost_price 25, count 2, plan 19.9 and coupon "5" give 50 +
            // 19.9 − 5 = 64.9. No box, or several boxes, give 60 − 5 = 55.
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
                dialogPriceView?.text = (allGoodsPrice-BigDecimal(mViewModel.mCouponPrice)).toString()
            }
        }

        dialogCheckViewTree?.setOnCheckedChangeListener {  buttonView, isChecked ->
            if (isChecked) {
                // Quantity 3 here; the rest matches the first box's listener.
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

        dialogCheckViewTweleve?.setOnCheckedChangeListener {  buttonView, isChecked ->
            if (isChecked) {
                // Quantity 12 here; the rest matches the first box's listener.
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

    /**
     * 根据选中的会员选项刷新弹窗中的价格
     */
    private fun updateDialogCouponPrice(
        dialogCheckViewOne: CheckBox?,
        dialogCheckViewTree: CheckBox?,
        dialogCheckViewTweleve: CheckBox?,
        shopPrice: BigDecimal,
        costPrice: BigDecimal,
        dialogPriceView: TextView?
    ) {
        // Same formula as the companion's dialogCouponPlanPrice, written with Kotlin's BigDecimal
        // operators. Starting from sumPrice keeps shipping in the amount. Example: sumPrice 66
        // with price 30, cost 25, count 2, plan 19.9 and coupon "5" gives 66 − 10 + 19.9 − 5.0 =
        // 70.9.
        if (dialogCheckViewOne!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewTweleve!!.isChecked) {
            val price = (BigDecimal(mViewModel.sumPrice)
                    - (shopPrice - costPrice) * BigDecimal.valueOf(mallModel.count.toLong())
                    + BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
            dialogPriceView?.text = price
        } else if (!dialogCheckViewOne!!.isChecked && dialogCheckViewTree!!.isChecked && !dialogCheckViewTweleve!!.isChecked) {
            val price = (BigDecimal(mViewModel.sumPrice)
                    - (shopPrice - costPrice) * BigDecimal.valueOf(mallModel.count.toLong())
                    + BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
            dialogPriceView?.text = price
        } else if (!dialogCheckViewOne!!.isChecked && !dialogCheckViewTree!!.isChecked && dialogCheckViewTweleve!!.isChecked) {
            val price = (BigDecimal(mViewModel.sumPrice)
                    - (shopPrice - costPrice) * BigDecimal.valueOf(mallModel.count.toLong())
                    + BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
            dialogPriceView?.text = price
        } else {
            // No single box checked: sumPrice minus the coupon.
            dialogPriceView?.text = (BigDecimal(mViewModel.sumPrice)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
        }
    }

    /**
     * 根据确定的地址显示默认地址
     */
    private fun setDefaultAddress(addressListRs: AddressListRs?){
        // A null address leaves the previous text in place. The regex masks the middle four digits
        // of an eleven-digit run, so 13812345678 shows as 138****5678; a shorter number shows
        // unchanged.
        if(addressListRs != null){
            findViewById<TextView>(R.id.tv_name_tel).text = addressListRs.consignee + " " + addressListRs.mobile.replace("(\\d{3})(\\d{4})(\\d{4})".toRegex(), "$1****$3")

            //默认地址显示为“默认 区域地址”
            if(addressListRs.is_default ==1){
                // The icon span replaces the prefix's first two characters; the space after them
                // stays as a gap before the area.
                findViewById<TextView>(R.id.tv_value).let { tvDefaultView ->
                    tvDefaultView.text = getSpanStringIncludeDefaultIcon("默认 " + addressListRs.area + addressListRs.address)
                }
            }else{
                findViewById<TextView>(R.id.tv_value).let { tvDefaultView ->
                    tvDefaultView.text = addressListRs.area + addressListRs.address
                }
            }
        }
    }

    /**
     * 获取带默认图标的文字
     */
    private fun getSpanStringIncludeDefaultIcon(text: String): SpannableString {
        // The theme overload of getDrawable resolves themed attributes, and the bounds must be set
        // before an ImageSpan can draw the drawable.
        val defaultIconDrawable = resources.getDrawable(R.mipmap.icon_default, theme)

        val span = SpannableString(text)
        defaultIconDrawable.setBounds(
            0,
            0,
            resources.getDimensionPixelOffset(R.dimen.dp_32),
            resources.getDimensionPixelOffset(R.dimen.dp_12)
        )  //这里设置图片的大小
        // ALIGN_CENTER exists only from API 29, so older devices use ImageSpan's default
        // alignment. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span.
        // setSpan throws on text shorter than two characters, which the fixed prefix rules out.
        span.setSpan(
            if(Build.VERSION.SDK_INT >= 29) ImageSpan(defaultIconDrawable, ImageSpan.ALIGN_CENTER) else ImageSpan(defaultIconDrawable)
            , 0, 2
            , Spanned.SPAN_INCLUSIVE_EXCLUSIVE)//此处0,2的意思是用图标替换第0到第1个字符
        return span
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_order
    }

    /**
     * The view model's cleanup runs before the base class tears the activity down.
     */
    override fun onDestroy() {
        mViewModel.onDestory()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 17 with RESULT_OK fetches the default address again. A chooser result with
        // RESULT_OK and an id other than -1 switches to that address.
        if(requestCode == 17 && resultCode == Activity.RESULT_OK){
            //在地址更新后 重新获取地址
            mViewModel.getDefaultAddress_2()
        }else if(requestCode == AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code){
            //地址更新为选中的地址
            if(resultCode == Activity.RESULT_OK && data != null){
                // -1 is the fallback when the result carries no id, and it is ignored below.
                val addressId = data.getIntExtra("RESULT_VALUE_ADDRESS_ID",
                    -1)
                if(addressId != -1)mViewModel.chooseAddress(addressId)
            }

        }else{
            // Reached when neither request code test above matches.
            showToastText("请先添加收货地址")
        }
    }

}
