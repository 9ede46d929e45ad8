/*
 * Hosts three coupon lists in a tabbed pager, with one UserCouponFragment for each coupon type. It
 * gives TabActivity the tab count, the pager, the tab layout, a fragment for each position and
 * each tab's title. It also logs an analytics event when initData runs.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.TabActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UserCouponActivity : TabActivity<EmptyViewModel>() {
    override fun initViewModel(): EmptyViewModel {
        return getViewModel()
    }


    override fun initView() {
        setToolbarText("优惠券")
    }

    override fun initData() {
        MobclickAgent.onEvent(this, "Activity_mine_coupon")
    }

    override fun startObserver() {
    }

    /**
     * Must match the positions handled in createFragment and setTabItem, which both map 0, 1 and
     * anything else to the same three types in the same order.
     */
    override val tabCount: Int get() = 3

    override val viewPager get() = findViewById<ViewPager2>(R.id.vp_main)!!

    /**
     * Position 2 falls into the else branch and so gets Tuwenjizhen. Any position from 2 upward
     * would do the same.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> UserCouponFragment.newInstance(AppConstant.CouponType.Shop)
            1 -> UserCouponFragment.newInstance(AppConstant.CouponType.Jisuyizhen)
            else -> UserCouponFragment.newInstance(AppConstant.CouponType.Tuwenjizhen)
        }
    }

    override val tablayout get() = findViewById<TabLayout>(R.id.tlMain)!!

    /**
     * Titles follow the fragment order: 0 is the shop tab and 1 is Jisuyizhen, while the else
     * branch titles the Tuwenjizhen tab.
     */
    override fun setTabItem(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> tab.text = "商城"
            1 -> tab.text = "极速义诊"
            else -> tab.text = "图文问诊"
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_user_coupon
}
