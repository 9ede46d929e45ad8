/*
 * Shows a user's score-shop order history as swipeable tabbed pages, one page per order type,
 * opening on the type the caller asks for. goThis runs the login check first and only then starts
 * the screen, passing the type as a serializable extra. initView reads that extra into
 * mDefaultHistoryType before building the pager, then selects the matching page and labels each
 * tab from the type at its position.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 兑换历史
 */
class ScoreShopHistoryActivity : MBaseActivity<ScoreShopHistoryVm>() {

    companion object {
        const val PARAM_TYPE: String = "paramType"
        /**
         * Nothing opens until LoginPermissionUtil's callback runs, so a user who never ends up
         * logged in never reaches this screen.
         */
        fun goThis(context: Context, type: AppConstant.ScoreOrderType) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, ScoreShopHistoryActivity::class.java)
                intent.putExtra(PARAM_TYPE, type)
                context.startActivity(intent)
            }
        }
    }

    private var mDefaultHistoryType: AppConstant.ScoreOrderType = AppConstant.ScoreOrderType.All

    override fun initViewModel(): ScoreShopHistoryVm = viewModel<ScoreShopHistoryVm>().value
    override fun startObserver() {}
    override fun getLayoutResId(): Int = R.layout.activity_score_shop_history


    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "兑换记录"
        // This must run before initViewPager, which reads mDefaultHistoryType to choose the
        // opening page.
        initBundle()
        initViewPager()
    }

    private fun initViewPager() {
        val pageAdapter = ScoreHistoryPagerAdapter(this)
        val viewPager: ViewPager2 = findViewById(R.id.view_pager)
        viewPager.adapter = pageAdapter
        // ViewPager2 keeps one page on each side of the visible one created, so a neighbouring tab
        // is already laid out when the user swipes to it.
        viewPager.offscreenPageLimit = 1
        val tabLayout: TabLayout = findViewById(R.id.tabs)
        // The page position is the type's index. This is called after the adapter is set and
        // before the mediator attaches, so the tabs start on the same position.
        viewPager.setCurrentItem(mDefaultHistoryType.index, true)
        // Set the text for each tab.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position) {
                // Each position is matched against each type's index. A position that matches none
                // of the four keeps an unlabelled tab.
                AppConstant.ScoreOrderType.All.index -> {
                    tab.text = AppConstant.ScoreOrderType.All.typeName
                }
                AppConstant.ScoreOrderType.Wait.index -> {
                    tab.text = AppConstant.ScoreOrderType.Wait.typeName
                }
                AppConstant.ScoreOrderType.Send.index -> {
                    tab.text = AppConstant.ScoreOrderType.Send.typeName
                }
                AppConstant.ScoreOrderType.Finish.index -> {
                    tab.text = AppConstant.ScoreOrderType.Finish.typeName
                }
            }
        }.attach()
    }

    private fun initBundle() {
        // If the extra is absent, for example when the screen is started without goThis, the
        // history opens on All.
        mDefaultHistoryType = (intent.getSerializableExtra(PARAM_TYPE)
                ?: AppConstant.ScoreOrderType.All) as AppConstant.ScoreOrderType
    }

    override fun initData() {}
}
