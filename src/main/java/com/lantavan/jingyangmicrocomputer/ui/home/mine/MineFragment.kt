/*
 * The "mine" tab of the home screen: it shows the cached user's profile and VIP status, fills
 * counts and balances from the view model's LiveData, and routes taps to other screens. On each
 * resume, the view model's initRequest is called and initView rebuilds the screen. initView reads
 * the cached user from UserRepository, sets the VIP flag and rewires every click listener. The
 * observers registered in startObserver then receive the view model's results and fill the coupon
 * count, the order red dots, the member info and the VIP text. The isVIP field links the two
 * paths: setUserData writes it, and the userInfo observer reads whatever value was last written
 * before data arrives.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.mc.androidcore.base.BaseFragment
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsSumNumRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.devices.deviceList.DeviceListActivity
import com.lantavan.jingyangmicrocomputer.ui.glod.GlodLogActivity
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.MineActivitiesActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.balance.BalanceIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon.UserCouponActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.feedback.FeedbackActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect.UserCollectActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.otherorder.InternetHospitalOrderListActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder.MineNewInquiryOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.login.CodeLoginActivity
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.order.OrderCommentListActivity
import com.lantavan.jingyangmicrocomputer.ui.order.orderService.OrderServiceActivity
import com.lantavan.jingyangmicrocomputer.ui.promote.PromoteActivity
import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShopIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.sugar.SugarActivity2
import com.lantavan.jingyangmicrocomputer.ui.user.userSignIn.UserSignInActivity2
import com.lantavan.jingyangmicrocomputer.ui.userSetting.UserSettingActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientShowActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil

import kotlinx.android.synthetic.main.fragment_mine.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MineFragment : BaseFragment<MineVm>() {
    /**
     * Only setUserData writes this flag, from the cached user's grade_id; the userInfo observer
     * reads it to choose between renewal and sign-up texts.
     */
    private var isVIP = false
    private val userRepository: UserRepository by inject()
    /**
     * Every observer uses the fragment as its lifecycle owner, and each one skips null emissions
     * through ?.let, so a null value leaves the views as they were.
     */
    override fun startObserver() {
        mViewModel.userInfoDatas.observe(this, Observer {
            it?.let { setUserInfoData(it) }
        })
        mViewModel.userGoodsDatas.observe(this, Observer {
            it?.let { setUnChainGoodsView(it) }
        })
        mViewModel.userData.observe(this, Observer {
            it?.let { setMemberUserInfoData(it) }
        })
        mViewModel.userInfo.observe(this, Observer {
            it?.let {
                if (isVIP) {
                    bt_buy_vip.text = "立即续费"
                    // When term_of_validity is null, tv_vip_content keeps whatever text it had
                    // before; only the button label changes.
                    if (it.term_of_validity!=null){
                        // The value is turned into a string and passed to DateUtil with the
                        // "yyyy-MM-dd" pattern, so only the day part of the expiry is shown.
                        val s= DateUtil.dateUnitStampToString("${it.term_of_validity}","yyyy-MM-dd")
                        tv_vip_content.text = "到期时间：$s"
                    }
                } else {
                    tv_vip_content.text = "问诊折扣|商城折扣|3倍返豆|专属客服"
                    bt_buy_vip.text = "立即开通"
                }
            }
        })
    }

    /**
     * Each of the four counts in GoodsSumNumRs drives one order-tab badge: obligation for pay,
     * receiving for take, evaluate for comment and refund for service.
     */
    private fun setUnChainGoodsView(it: GoodsSumNumRs) {
        setYCRedDotView(tv_point_wait_pay, it.obligation)
        setYCRedDotView(tv_point_wait_take, it.receiving)
        setYCRedDotView(tv_point_wait_comment, it.evaluate)
        setYCRedDotView(tv_point_wait_service, it.refund)
    }

    /**
     * A count of 0 or less hides the badge; 5 shows "5"; 12 shows "9+", because any count above 9
     * is capped at that text.
     */
    private fun setYCRedDotView(tv: TextView, num: Int) {
        if (num > 0) {
            tv.visibility = View.VISIBLE
            if (num > 9) {
                tv.text = "9+"
            } else {
                tv.text = "$num"
            }
        } else {
            tv.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUserInfoData(userInfo: MineData) {
        // The coupon count from MineData overwrites the "--" placeholder set by
        // clearUserDataToView.
        tv_coupon.text = "${userInfo.coupon}"
    }

    override fun initViewModel(): MineVm {
        return getViewModel()
    }

    /**
     * Setting listeners again on every call replaces the earlier ones, because setOnClickListener
     * keeps one listener per view. The VIP block is shown only while UserRepository reports a
     * login.
     */
    override fun initView() {
        initData()
        setUserData()
        setListener()
        if (userRepository.isLogin()) {
            cl_vip_view.visibility = View.VISIBLE
        } else {
            cl_vip_view.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // initView calls initData, which calls initRequest again, so each resume triggers the
        // request twice.
        mViewModel.initRequest()
        initView()
    }

    /**
     * These fields come from the member-info response; the level badge image is loaded by Glide
     * from grade_img into tv_vip_lv, which is why that view is made visible here.
     */
    private fun setMemberUserInfoData(userInfo: MemberUserInfoRs) {
        tv_vip_lv_title.visibility = View.VISIBLE
        tv_vip_lv.visibility = View.VISIBLE
        tv_vip_lv_title.text = userInfo.grade_name
        tv_sugar.text = userInfo.coin
        tv_glod_v.text = userInfo.creative_glod.toString()
        tv_balance.text = userInfo.balance

        Glide.with(this).load(userInfo.grade_img).into(tv_vip_lv)
    }

    /**
     * Login state is read when a tap happens, not when the listener is set. A logged-out tap on an
     * item that needs login opens the code-login screen. Otherwise jump runs, and for such items
     * it also routes through LoginPermissionUtil.
     */
    private fun setListener() {
        processClickItems().forEach {
            it.view.setOnClickListener { _ ->
                if (it.isNeedLogin) {
                    if (userRepository.isLogin()) {
                        jump(it)
                    } else {
                        goLoginView()
                    }
                } else {
                    jump(it)
                }

            }
        }
        setOtherListener()
    }

    private fun setOtherListener() {
        // The pay and take tabs open MineOrderActivity without a login check here, while the
        // comment and service tabs go through LoginPermissionUtil first.
        tv_order_wait_pay.setOnClickListener {
            goMineOrderPage(AppConstant.OrderType.PAY)
        }
        tv_order_wait_take.setOnClickListener {
            goMineOrderPage(AppConstant.OrderType.TAKE)
        }
        tv_order_wait_comment.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                startActivity(Intent(requireContext(), OrderCommentListActivity::class.java))
            }

        }
        tv_order_wait_service.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                startActivity(Intent(requireContext(), OrderServiceActivity::class.java))
            }
        }

        tv_go_order.setOnClickListener {
            goMineOrderPage(AppConstant.OrderType.ALL)
        }

        // Request code 17 is not checked in onActivityResult; only the result code decides what
        // happens when the settings screen returns.
        iv_setting.setOnClickListener {
            startActivityForResult(
                Intent(context, UserSettingActivity::class.java),
                17
            )
        }
        tv_service.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                // The context is cast to Activity, so this listener needs the fragment to be
                // attached to an activity.
                mViewModel.checkAndLoginHuanxinView(context as Activity)
            }
        }
        tv_go_signin.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                startActivity(Intent(requireContext(), UserSignInActivity2::class.java))
            }

        }
        tv_username.setOnClickListener {
            // The name opens the login screen only for a logged-out user; for a logged-in user the
            // tap does nothing.
            if (!UserState.isLogin()) {
                startActivity(Intent(requireContext(), CodeLoginActivity::class.java))
            }
        }
        this.tv_text_inquiry.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                context?.let {
                    InternetHospitalOrderListActivity.goThis(it)
                }
            }

        }
        tv_tel_inquiry.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                // Inside the LoginPermissionUtil lambda, UserRepository is checked again before
                // the telephone-inquiry order list opens.
                if (userRepository.isLogin()) {
                    context?.let { it1 ->
                        MineNewInquiryOrderActivity.goThis(
                            it1,
                            AppConstant.MineDoctorOrderType.Tel
                        )
                    }
                }
            }

        }
        tv_address.setOnClickListener {
            // The address screen opens with no login check, and the fragment's activity is cast to
            // Activity.
            UserAddressActivity.goShow(activity as Activity)
        }
        tv_signin.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                startActivity(Intent(requireContext(), UserSignInActivity2::class.java))
            }

        }
        tv_vip_list.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                context?.let { it1 ->
                    MineVipOrderActivity.goThis(
                        it1
                    )
                }
            }
        }
        bt_buy_vip.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                startActivity(Intent(requireContext(), MineBuyVipActivity::class.java))
            }

        }
    }

    private fun goMineOrderPage(pageType: AppConstant.OrderType) {
        // When the fragment is detached, context is null and the tap is ignored.
        context?.let { it ->
            MineOrderActivity.goThis(it, pageType)
        }
    }

    private fun goLoginView() {
        CodeLoginActivity.goThis(requireContext())
    }

    /**
     * For items that need login, the start is passed as a lambda to LoginPermissionUtil; other
     * items start their activity directly.
     */
    private fun jump(clickItem: ClickItem) {
        if (clickItem.isNeedLogin) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                startActivity(Intent(context, clickItem.go))
            }
        } else {
            startActivity(Intent(context, clickItem.go))
        }

    }

    /**
     * The list is built fresh on each call from the current views. All 16 entries set isNeedLogin
     * to true, and several screens appear twice, so both the value view and its label open them.
     */
    private fun processClickItems() = ArrayList<ClickItem>().apply {
        this.add(ClickItem(true, UserDataActivity::class.java, iv_head))
        this.add(ClickItem(true, PromoteActivity::class.java, tv_expand))
        this.add(ClickItem(true, DeviceListActivity::class.java, tv_device))
        this.add(ClickItem(true, FeedbackActivity::class.java, tv_feedback))
        this.add(ClickItem(true, UserCouponActivity::class.java, tv_coupon))
        this.add(ClickItem(true, UserCouponActivity::class.java, tv_coupon_label))
        this.add(ClickItem(true, BalanceIndexActivity::class.java, tv_balance))
        this.add(ClickItem(true, BalanceIndexActivity::class.java, tv_balance_label))
        this.add(ClickItem(true, PatientShowActivity::class.java, tv_patient))
        this.add(ClickItem(true, GlodLogActivity::class.java, tv_glod_v))
        this.add(ClickItem(true, GlodLogActivity::class.java, tv_glod_v_label))
        this.add(ClickItem(true, UserCollectActivity::class.java, tv_collect))
        this.add(ClickItem(true, SugarActivity2::class.java, tv_sugar))
        this.add(ClickItem(true, SugarActivity2::class.java, tv_sugar_label))
        this.add(ClickItem(true, ScoreShopIndexActivity::class.java, tv_common_score_shop))
        this.add(ClickItem(true, MineActivitiesActivity::class.java, tv_activities))
    }

    /**
     * Pairs a tappable view with the activity class it opens and says whether that tap needs
     * login.
     */
    data class ClickItem(
        val isNeedLogin: Boolean,
        val go: Class<out Activity>,
        val view: View
    )

    /**
     * Fills the header from the locally cached user rather than from a request. A grade_id of 1
     * gives isVIP false, and 2 gives true. With no cached user, the views are reset and isVIP is
     * left unchanged.
     */
    private fun setUserData() {
        val user = userRepository.getUser()
        if (user != null) {
            setUserDataToView(user)
            isVIP = user.grade_id > 1
        } else {
            clearUserDataToView()
        }
        checkHuanxinService()
    }

    private fun checkHuanxinService() {

        // The service entry appears only when the view model's checkIsHuanxin returns true.
        tv_service.visibility = if (mViewModel.checkIsHuanxin()) View.VISIBLE else View.GONE
    }

    /**
     * Resets every user-dependent view to its logged-out state: "--" placeholders, hidden badges,
     * a hidden level title and badge, and the default head image.
     */
    private fun clearUserDataToView() {
        iv_head.visibility = View.GONE
        tv_username.text = "登录/注册"
        tv_glod_v.text = "--"
        tv_coupon.text = "--"
        tv_balance.text = "--"
        tv_sugar.text = "--"

        tv_point_wait_pay.visibility = View.GONE
        tv_point_wait_take.visibility = View.GONE
        tv_point_wait_comment.visibility = View.GONE
        tv_point_wait_service.visibility = View.GONE
        ImageLoader.loadImgCircle(iv_head, R.drawable.ic_head_default)

        tv_vip_lv_title.visibility = View.GONE
        tv_vip_lv.visibility = View.GONE
    }

    private fun setUserDataToView(user: UserInfoRs) {
        // An empty nickname falls back to a fixed display name instead of leaving the label blank.
        if (user.user_nickname.isNotEmpty()) {
            tv_username.text = user.user_nickname
        } else {
            tv_username.text = "火星来客"
        }

        iv_head.visibility = View.VISIBLE
        // The avatar is loaded as a circle, with R.mipmap.image_photo passed as the fallback
        // resource.
        ImageLoader.loadImgCircle(iv_head, user.avatar, R.mipmap.image_photo)
    }

    override fun isNeedRefresh(): Boolean = true

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode is examined, so any child activity that returns RESULT_OK or 18 triggers
        // these branches, whatever the request code.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // Re-reads the cached user so changes made in the returned screen show at once,
                // without waiting for a resume.
                setUserData()

            }
            // result 18: reset the user views and switch the home page to its first tab
            18 -> {
                clearUserDataToView()
                (context as HomePageActivity).setCurrentIndex(0)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all of its data comes from the view model and
         * UserRepository.
         */
        fun newInstance() = MineFragment()
    }
}
