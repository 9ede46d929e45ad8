/*
 * Shows the screen for buying or renewing a membership. The user's grade picks between the
 * purchase layout and the renewal layout. Three plan tiles (1, 3 and 12 months) take their prices
 * from the view model's privilege response. initView runs its steps in a fixed order: setUserData
 * sets isVIP and starts the user request before initData reads isVIP. The observers fill in the
 * expiry date and prices and seed vipRs with a default plan. The submit button shows the protocol
 * dialog and then passes the plan currently held in vipRs to VipPayActivity.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.ItemVipSelectorBackView
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VipPrivilegeListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ViplistInfoRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.inquiry.HyxyActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.VipPayActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject
import com.lantavan.jingyangmicrocomputer.util.HuanxinUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import org.koin.androidx.viewmodel.ext.android.viewModel

class MineBuyVipActivity : MBaseActivity<MineVm>() {
    companion object {
        /**
         * Starts this screen with an Intent that carries no extras, so all state comes from the
         * stored user and the view model.
         */
        fun goThis(context: Context) {
            context.startActivity(Intent(context, MineBuyVipActivity::class.java))
        }
    }

    /**
     * Holds the plan that submit will pay for. It is set to the one-month plan when prices arrive,
     * and each tile tap replaces it.
     */
    var vipRs: ViplistInfoRs? = null

    /**
     * The adapter holds this same list instance, so changes to it show up once the adapter is
     * attached in initRecommendRecycleView.
     */
    val mRecommendDatas = mutableListOf<VipPrivilegeListRs>()
    val mineVipRecommendAdapter = MineVipRecommendAdapter(mRecommendDatas)

    private var isVIP = false

    override fun initViewModel(): MineVm {
        // Koin's viewModel delegate gives a MineVm tied to this activity, so it survives
        // configuration changes.
        val mViewModel by viewModel<MineVm>()
        return mViewModel
    }

    /**
     * setUserData must come before initData because initData reads isVIP. Reversing them would
     * always show the purchase layout.
     */
    override fun initView() {
        setToolbarText("我的会员")
        initBundle()
        setUserData()
        initData()
        setClickListener()
        initRecommendRecycleView()
    }

    private fun initBundle() {
        //获取oaid
        GetOaidObject.initOaidSdk(applicationContext)
    }

    /**
     * If no user is stored, isVIP stays false and initRequest is never called, so the expiry date
     * is never filled.
     */
    private fun setUserData() {
        val userMain = HuanxinUtils.userRepository.getUser()
        userMain?.let {
            setUserDataToView(it)
//            用户VIP状态
            isVIP = if (it.grade_id > 1) {
                true
            } else {
                false
            }
            mViewModel.initRequest()
        }
    }

    override fun initData() {
        // 推荐特权
        mRecommendDatas.clear()
        mRecommendDatas.add(
            VipPrivilegeListRs(R.drawable.vip_wen)
        )
        mRecommendDatas.add(
            VipPrivilegeListRs(R.drawable.vip_shang)
        )
        mRecommendDatas.add(
            VipPrivilegeListRs(R.drawable.vip_dou)
        )
        mRecommendDatas.add(
            VipPrivilegeListRs(R.drawable.vip_ke)
        )
        // This requests the price list that the privilegeRs observer turns into tile prices and
        // the default vipRs.
        mViewModel.getPrivilege()
        // Non-members get the purchase title and button text with the expiry row hidden. Members
        // get the renewal wording with the expiry row shown.
        if (!isVIP) {
//            未购买VIP，购买会员
            findViewById<LinearLayoutCompat>(R.id.ll_vip_expiration_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_auto_buy).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "开通会员"
            findViewById<Button>(R.id.bt_sumbit).text = "确定协议并开通"

            findViewById<TextView>(R.id.tv_vip_expiration_time).visibility = View.GONE
            findViewById<TextView>(R.id.textView4).visibility = View.GONE
        } else {
//            已购买VIP，购买续费VIP
            findViewById<LinearLayoutCompat>(R.id.ll_vip_expiration_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_auto_buy).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "会员续费"
            findViewById<Button>(R.id.bt_sumbit).text = "确定协议并续费"

            findViewById<TextView>(R.id.tv_vip_expiration_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView4).visibility = View.VISIBLE
        }
    }

    override fun startObserver() {
        mViewModel.userInfoDatas.observe(this) {
        }
        mViewModel.userInfo.observe(this) {
            if (it != null) {
                // term_of_validity is a timestamp, which DateUtil formats as year-month-day.
                findViewById<TextView>(R.id.tv_vip_expiration_time).text =
                    DateUtil.dateUnitStampToString(
                        it.term_of_validity.toString(),
                        "yyyy-MM-dd"
                    )
            }
        }
        mViewModel.privilegeRs.observe(this) {
            findViewById<TextView>(R.id.tv_vip_price_one).text = mViewModel.privilegeRs.value?.member_price?.get(0)?.price?.toDouble().toString()
            findViewById<TextView>(R.id.tv_vip_price_tree).text = mViewModel.privilegeRs.value?.member_price?.get(1)?.price?.toDouble().toString()
            findViewById<TextView>(R.id.tv_vip_price_twelve).text = mViewModel.privilegeRs.value?.member_price?.get(2)?.price?.toDouble().toString()
            // Seeds a one-month plan so that submit has a plan before any tile is tapped. This
            // plan uses id 1 rather than the id from member_price.
            vipRs = ViplistInfoRs(
                1,  mViewModel. privilegeRs.value?. member_price?.get(0)?.price?.toDouble().toString(),
                "1个月",
                "1",
                "38",
                "原价￥38，限时优惠开通"
            )
        }
    }

    private fun setClickListener() {
        findViewById<Button>(R.id.bt_sumbit).setOnClickListener {
//            弹隐私
            DialogHelper.showVipProtocolDialog(this, findViewById<CheckBox>(R.id.cb_main), object: DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t!!) {
                        VipPayActivity.goThisByVip(this@MineBuyVipActivity, vipRs!!)
                    }
                }

            })
        }
        findViewById<TextView>(R.id.tv_protocol).text =
            Html.fromHtml("请阅读 <font color='#1C7CEE'>《会员协议》</font>")
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            startActivity(Intent(this, HyxyActivity::class.java))
        }
        // Each tile click selects its own tile and clears the other two, so exactly one tile shows
        // as selected.
        findViewById<ItemVipSelectorBackView>(R.id.select_month_one).setOnClickListener {
            onChooseMonthOne(true)
            onChooseMonthtree(false)
            onChooseMonthtwelve(false)
        }
        findViewById<ItemVipSelectorBackView>(R.id.select_month_tree).setOnClickListener {
            onChooseMonthOne(false)
            onChooseMonthtree(true)
            onChooseMonthtwelve(false)

        }
        findViewById<ItemVipSelectorBackView>(R.id.select_month_twelve).setOnClickListener {
            onChooseMonthOne(false)
            onChooseMonthtree(false)
            onChooseMonthtwelve(true)

        }
    }

    /**
     * Unselecting only updates the tile's look. Selecting also replaces vipRs. The id is forced
     * with !!, so this needs privilegeRs to have loaded with a first entry.
     */
    private fun onChooseMonthOne(isSelect: Boolean) {
        findViewById<ItemVipSelectorBackView>(R.id.select_month_one).setSelect(isSelect)
        if (isSelect){
            vipRs = ViplistInfoRs(
                mViewModel.privilegeRs.value?.member_price?.get(0)?.id!!,  mViewModel. privilegeRs.value?. member_price?.get(0)?.price?.toDouble().toString(),
                "1个月",
                "1",
                "38",
                "原价￥38，限时优惠开通"
            )
        }
    }

    /**
     * Like the one-month case, but it uses member_price index 1 with the three-month labels and
     * the 114 list price.
     */
    private fun onChooseMonthtree(isSelect: Boolean) {
        findViewById<ItemVipSelectorBackView>(R.id.select_month_tree).setSelect(isSelect)
        if (isSelect){
            vipRs = ViplistInfoRs(
                mViewModel.privilegeRs.value?.member_price?.get(1)?.id!!,  mViewModel.privilegeRs.value?.member_price?.get(1)?.price?.toDouble().toString(),
                "3个月",
                "3",
                "114",
                "原价￥114，限时优惠开通"
            )
        }

    }

    /**
     * Uses member_price index 2 with the twelve-month labels and the 458 list price. This also
     * needs the price data to be loaded.
     */
    private fun onChooseMonthtwelve(isSelect: Boolean) {
        findViewById<ItemVipSelectorBackView>(R.id.select_month_twelve).setSelect(isSelect)
        if (isSelect){
            vipRs = ViplistInfoRs(
                mViewModel.privilegeRs.value?.member_price?.get(2)?.id!!,  mViewModel. privilegeRs.value?. member_price?.get(2)?.price?.toDouble().toString(),
                "12个月",
                "12",
                "458",
                "原价￥458，限时优惠开通"
            )
        }

    }

    /**
     * 设置用户个人信息
     */
    private fun setUserDataToView(userMain: UserInfoRs) {
        // An empty nickname falls back to a fixed default name.
        if (userMain.user_nickname!!.isNotEmpty()) findViewById<TextView>(R.id.tv_username).text =
            userMain.user_nickname
        else findViewById<TextView>(R.id.tv_username).text = "火星来客"

        findViewById<ImageView>(R.id.iv_head).visibility = View.VISIBLE
        // Loads the avatar cropped to a circle, with image_photo as the placeholder.
        ImageLoader.loadImgCircle(
            findViewById(R.id.iv_head),
            userMain.avatar,
            R.mipmap.image_photo
        )
    }


    /**
     * 初始化推荐管家
     */
    private fun initRecommendRecycleView() {
        // The privilege icons scroll horizontally in their normal order.
        findViewById<RecyclerView>(R.id.rv_recommend_privilege).layoutManager =
            LinearLayoutManager(
                this@MineBuyVipActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        findViewById<RecyclerView>(R.id.rv_recommend_privilege).adapter = mineVipRecommendAdapter
        mineVipRecommendAdapter.setOnItemClickListener { adapter, view, position ->
//             推荐特权点击
        }

    }

    /**
     * The base activity inflates this layout, so every findViewById call here looks up views in
     * it.
     */
    override fun getLayoutResId(): Int = R.layout.activity_mine_buy_vip

}
