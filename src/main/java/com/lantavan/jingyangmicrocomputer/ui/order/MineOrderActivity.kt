/*
 * Shows the user's orders in a tabbed pager, reached through goThis only after a login check runs
 * its callback. goThis passes the starting tab as the "typeIndex" extra, initBundle reads it back,
 * and initViewPager opens that page.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.MyViewPager
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class MineOrderActivity : MBaseActivity<MineOrderVM>() {

    /**
     * Page index to open first; stays 0 unless initBundle reads the extra.
     */
    var mTypeIndex: Int = 0
    override fun getLayoutResId(): Int = R.layout.activity_mine_order

    companion object {
        fun goThis(context: Context, orderType: AppConstant.OrderType) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, MineOrderActivity::class.java)
                // orderType.type becomes the pager's page index, so it must fall within the
                // adapter's page range.
                intent.putExtra("typeIndex", orderType.type)
                context.startActivity(intent)
            }
        }
    }

    override fun initViewModel(): MineOrderVM {
        val viewModel: MineOrderVM by viewModel()
        return viewModel
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "我的订单"
        // Must run before initViewPager, which reads mTypeIndex to choose the starting page.
        initBundle()
        initViewPager()
    }

    private fun initBundle() {
        // With no extra present this yields 0, the first page.
        mTypeIndex = intent.getIntExtra("typeIndex", 0)
    }

    private fun initViewPager() {
        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
        val viewPager: MyViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        viewPager.setOffscreenPageLimit(0)
        val tabs: TabLayout = findViewById(R.id.tabs)
        tabs.setupWithViewPager(viewPager)
        viewPager.setCurrentItem(mTypeIndex, true)
        viewPager.setIsCanScroll(false)

    }

    override fun startObserver() {
    }
}
