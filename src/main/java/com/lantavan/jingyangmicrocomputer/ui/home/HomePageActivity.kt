/*
 * Hosts the five-tab home screen: a ViewPager2 with swiping turned off shows one fragment per tab,
 * and a RadioGroup bottom bar drives it through setCurrentIndex, which other screens also reach
 * through the public show/go methods or a HomeJumpEvent on SpecialEventBus. On first start and on
 * each new intent it reads a system-message type from the intent and, after a login check, opens
 * the matching screen. It asks the view model for version, single-device login and promo-code
 * work, and its LiveData results open the first-register and promotion dialogs. The pager adapter
 * must be set before the bottom bar checks its first button.
 */
package com.lantavan.jingyangmicrocomputer.ui.home

import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import cn.jpush.android.api.JPushInterface
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.eventbus.HomeJumpEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.CheckFirstRegisterRs
import com.lantavan.jingyangmicrocomputer.entity.rs.TationRs
import com.lantavan.jingyangmicrocomputer.gobal.SpecialEventBus
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.InformationTabFragment
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHospitalTabFragment
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineFragment
import com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon.UserCouponActivity
import com.lantavan.jingyangmicrocomputer.ui.home.newMain.NewMainFragment
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopFragment
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.message.MessageCenterActivity
import com.lantavan.jingyangmicrocomputer.ui.message.SysMessageActivity
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry.FastInquiryFormActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryImgDoc.InquiryImgDocActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneMainActivity
import com.lantavan.jingyangmicrocomputer.util.AppUtils
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.umeng.analytics.MobclickAgent
import com.xinstall.XInstall
import com.xinstall.listener.XInstallAdapter
import com.xinstall.listener.XWakeUpAdapter
import com.xinstall.model.XAppData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomePageActivity : MBaseActivity<HomePageVm>() {
    private var rbs: List<RadioButton>? = null
    override fun getLayoutResId(): Int = R.layout.activity_home_page
    private var exitTime: Long = 0
    private var mVpMain: ViewPager? = null
    override fun initData() {
        mViewModel.checkVersion(this)
        requestPermissionsByJpush()
        mViewModel.refreshJpushTokenToService()
        checkNeedAutoJumpSysMsg()
        //单设备登录检测
        checkOneLogin()
        initUserPromoCode()
    }

    private fun initUserPromoCode() {
        // Both the wake-up and the install callbacks store the "uo" extra through saveCodeByJump,
        // so a code arrives whichever way the app was opened.
        XInstall.getWakeUpParam(this, intent, wakeUpAdapter)
        XInstall.getInstallParam(object : XInstallAdapter() {
            override fun onInstall(data: XAppData) {
                val extraData = data.extraData
                mViewModel.saveCodeByJump(extraData["uo"])
            }
        })
    }

    /**
     * Defaults to the launch intent; onNewIntent passes the new intent explicitly, because
     * getIntent keeps returning the original one unless setIntent is called.
     */
    private fun checkNeedAutoJumpSysMsg(intent: Intent? = getIntent()) {
        // Returns when there is no intent or no "auto_jump_sys_msg" extra, so a plain launch does
        // nothing here.
        if (intent == null || intent.getSerializableExtra("auto_jump_sys_msg") == null) return
        val result =
            intent.getSerializableExtra("auto_jump_sys_msg") as AppConstant.SysMessage
        autoJump(result, intent.getStringExtra("auto_jump_id"))

    }

    /**
     * result 系统通知类型
     */
    private fun autoJump(result: AppConstant.SysMessage, s: String?) {
        // Every branch runs only after the login check, so even the System and Coupon screens are
        // opened for a logged-in user.
        LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext) {
            when (result) {
                AppConstant.SysMessage.System -> goNext(SysMessageActivity::class.java)
                AppConstant.SysMessage.ShopOrder -> goMineOrder()
                // The id-based branches (ShopInfo, InfomationInfo, VideoInfo) do nothing when
                // "auto_jump_id" is missing, because their helpers only act on a non-null s.
                AppConstant.SysMessage.ShopInfo -> goShopInfo(s)
                AppConstant.SysMessage.InfomationInfo -> goInfomationInfo(s)
                AppConstant.SysMessage.VideoInfo -> goVideoInfo(s)
                AppConstant.SysMessage.Coupon -> goCoupon()
                AppConstant.SysMessage.MessageCenter -> goMessageCenter()
                else -> jumpNone()
            }

        }

    }

    private fun goMessageCenter() {
        // Checks login again even when called from autoJump, which has already done so.
        LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext) {
            startActivity(Intent(mContext, MessageCenterActivity::class.java))
        }

    }

    private fun goCoupon() {
        goNext(UserCouponActivity::class.java)
    }

    private fun goVideoInfo(s: String?) {
        s?.let {
            VideoInfoActivity.goThis(mContext, s)
        }
    }

    private fun goInfomationInfo(s: String?) {
        s?.let {
            InfomationDetaillActivity.goThisResult(
                mContext, s, AppConstant.SysMessage.InfomationInfo.getMessageType()
            )
        }
    }

    private fun goShopInfo(s: String?) {
        s?.let {
            MallInfoActivity.goInfo(mContext, s)
        }

    }

    private fun goMineOrder() {
        MineOrderActivity.goThis(mContext, AppConstant.OrderType.ALL)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Runs the wake-up lookup again for the new intent and repeats the auto-jump and
        // single-device checks, because a running instance reuses this activity instead of going
        // through initData.
        XInstall.getWakeUpParamEvenErrorAlsoCallBack(this, intent, wakeUpAdapter)
        checkNeedAutoJumpSysMsg(intent)
        checkOneLogin()
    }

    private fun checkOneLogin() {
        mViewModel.checkOneLogin()
    }

    private fun checkIsFirstLogin() {
        if (UserState.isLogin()) {
            mViewModel.checkIsFirstLogin()
        }
    }

    private fun requestPermissionsByJpush() {
        // A result of 0 means notifications are off; the dialog cannot be dismissed by tapping
        // outside, so the user must pick yes (open the app's notification settings) or no.
        if (JPushInterface.isNotificationEnabled(this) == 0) {
            AlertDialog.Builder(
                this
            )
                .setCancelable(false)
                .setMessage("通知权限未打开，是否前去打开？")
                .setPositiveButton(
                    "是"
                ) { _, _ ->
                    JPushInterface.goToAppNotificationSettings(
                        this
                    )
                }
                .setNegativeButton(
                    "否", null
                )
                .show()
        }
    }

    override fun initView() {
        // initPager must come first: initBottomBar checks rb_home, whose listener calls
        // setCurrentIndex on the pager.
        initPager()
        initBottomBar()
        // Registration here pairs with the unRegister in onDestroy; without it onMessageEventJump
        // never receives events.
        SpecialEventBus.register(this)
        AppUtils.appInit(this)
    }

    override fun onDestroy() {
        SpecialEventBus.unRegister(this)
        super.onDestroy()
        // wakeUpAdapter is an anonymous object that refers to this activity; clearing the field
        // drops that reference once the activity is destroyed.
        wakeUpAdapter = null
    }

    private fun initBottomBar() {
        // Button ids map to page indexes in the same order as the fragments list and the PAGE_TYPE
        // constants, e.g. rb_shop gives 3, the ShopFragment.
        val map: MutableMap<Int, Int> =
            mutableMapOf(
                R.id.rb_home to 0,
                R.id.rb_information to 1,
                R.id.rb_internet_hospital to 2,
                R.id.rb_shop to 3,
                R.id.rb_mine to 4
            )
        findViewById<RadioGroup>(R.id.rg_main).setOnCheckedChangeListener { _, i ->
            setCurrentIndex(map[i]!!)
        }
        findViewById<ViewPager2>(R.id.vp_main).offscreenPageLimit = 1

        // With swiping disabled, pages change only through setCurrentIndex, which keeps the pager
        // and the checked button in step.
        findViewById<ViewPager2>(R.id.vp_main).isUserInputEnabled = false
        // Checking this button fires the group listener, so the pager starts on index 0.
        findViewById<RadioButton>(R.id.rb_home).isChecked = true
    }

    private fun setDrawableTop(view: RadioButton, drawable: Drawable?) {
        drawable!!.setBounds(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dp_22),
            resources.getDimensionPixelSize(R.dimen.dp_22)
        )
        view.setCompoundDrawables(null, drawable, null, null)
    }


    /**
     * Moves the pager without animation, then checks the matching button; an index other than 0 to
     * 4 leaves the bar unchanged.
     */
    fun setCurrentIndex(index: Int) {
        findViewById<ViewPager2>(R.id.vp_main).setCurrentItem(
            index,
            false
        )
        val map: MutableMap<Int, Int> =
            mutableMapOf(PAGE_TYPE_MAIN to R.id.rb_home,
                PAGE_TYPE_VIDEO to R.id.rb_information,
                PAGE_TYPE_DOC to R.id.rb_internet_hospital,
                PAGE_TYPE_SHOP to R.id.rb_shop,
                PAGE_TYPE_MINE to R.id.rb_mine
            )
        map[index]?.let {
            // When reached from the group listener the id is already checked, so RadioGroup.check
            // returns early and the listener does not loop.
            findViewById<RadioGroup>(R.id.rg_main).check(it)
        }
    }

    /**
     * List order is the page index: 0 main, 1 information, 2 internet hospital, 3 shop, 4 mine.
     */
    val fragments: ArrayList<Fragment> = ArrayList()
    private fun initPager() {
        fragments.add(NewMainFragment.newInstance())
        fragments.add(InformationTabFragment.newInstance())
        fragments.add(InternetHospitalTabFragment.newInstance())
        fragments.add(ShopFragment.newInstance())
        fragments.add(MineFragment.newInstance())
        findViewById<ViewPager2>(R.id.vp_main).adapter = HomeAdapter(this, fragments)

    }

    companion object {
        const val PAGE_TYPE_MAIN = 0
        const val PAGE_TYPE_VIDEO = 1
        const val PAGE_TYPE_DOC = 2
        const val PAGE_TYPE_SHOP = 3
        const val PAGE_TYPE_MINE = 4
    }

    override fun startObserver() {
        // The first-register result only arrives after the view model's checkIsFirstLogin runs;
        // the tation result drives the promotion dialog.
        mViewModel.checkFirstRegisterResult.observe(this, { rs ->
            processCheckFirstRegister(rs)
        })
        mViewModel.checkTationResult.observe(this, { rs ->
            processCheckTationResult(rs)
        })
    }

    private fun processCheckTationResult(item: TationRs) {
        // Nothing is shown while isOpen is false; when the dialog's action is taken and login
        // passes, jumpLink 1 to 5 picks the screen and any other value opens nothing.
        if (item.isOpen) {
            DialogHelper.showTationDialog(mContext, item) {
                LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext) {
                    //链接跳转
                    when (it.jumpLink) {
                        1 -> FastInquiryFormActivity.goThisByJisuWenzhen(mContext)
                        2 -> startActivity(Intent(mContext, InquiryImgDocActivity::class.java))
                        3 -> startActivity(Intent(mContext, InquiryPhoneMainActivity::class.java))
                        4 -> startActivity(Intent(mContext, ExpertsServiceIndexActivity::class.java))
                        5 -> startActivity(Intent(mContext, HospitalActivity::class.java))
                    }
                }
            }
        }
    }

    private fun processCheckFirstRegister(result: CheckFirstRegisterRs) {
        // Shows the coupon dialog only for a first registration, passing coupon_money as received.
        if (result.is_first_register) {
            showFirstRegisterDialog(result.coupon_money)
        }
    }

    private fun showFirstRegisterDialog(couponMoney: Int) {
        DialogHelper.showFirstRegisterDialog(mContext, couponMoney)
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit the process. With exitTime starting at 0 the first press
        // always shows the toast; a second press 1500 ms later exits, while one 2500 ms later
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() - exitTime <= 2000) {
            finish()
            System.exit(0)
        } else {
            showToastText("再按一次退出")
            exitTime = System.currentTimeMillis()
        }
    }

    fun goAllInformation() {
        // Selects index 2 (PAGE_TYPE_DOC), the internet hospital tab, the same as
        // showInformationFragment.
        setCurrentIndex(PAGE_TYPE_DOC)
    }

    fun goFeatured() {
        setCurrentIndex(PAGE_TYPE_VIDEO)
    }

    override fun initViewModel(): HomePageVm {
        return getViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Runs on the main thread because setCurrentIndex changes views; event.index uses the
     * PAGE_TYPE values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventJump(event: HomeJumpEvent) {
        Log.d("eventbus", "特殊的eventbus接受了事件$event")
        setCurrentIndex(event.index)

    }

    //统计
    override fun onResume() {
        super.onResume()
        Log.i("MobclickAgent", "onResume==>")
        // Page start/end and resume/pause calls are paired across onResume and onPause, so each
        // visible period is timed.
        MobclickAgent.onPageStart("SplashScreen")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        Log.i("MobclickAgent", "onPause==>")
        MobclickAgent.onPageEnd("SplashScreen")
        MobclickAgent.onPause(this)
    }

    fun showVideoFragment() {
        setCurrentIndex(PAGE_TYPE_VIDEO)
    }

    fun showInformationFragment() {
        setCurrentIndex(PAGE_TYPE_DOC)
    }

    fun showShopFragment() {
        setCurrentIndex(PAGE_TYPE_SHOP)
    }

    fun showMineFragment() {
        setCurrentIndex(PAGE_TYPE_MINE)
    }

    fun showMainFragment() {
        setCurrentIndex(PAGE_TYPE_MAIN)
    }

    internal fun jumpNone() {
    }


    //XInstall相关
    private var wakeUpAdapter: XWakeUpAdapter? = object : XWakeUpAdapter() {
        // Saves the "uo" value like the install callback, and also hands the "co" value to
        // webviewByJump with this activity.
        override fun onWakeUp(data: XAppData) {
            val extraData = data.extraData
            mViewModel.saveCodeByJump(extraData["uo"])
            mViewModel.webviewByJump(extraData["co"], this@HomePageActivity)
            //处理已设置的携带参数
        }
    }
}
