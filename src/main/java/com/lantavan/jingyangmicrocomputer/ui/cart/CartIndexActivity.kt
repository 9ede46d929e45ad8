/*
 * Shows the cart as tabbed pages. initView builds a SectionsPagerAdapter over the shared CartVM,
 * binds it to the ViewPager and TabLayout, and sets the toolbar title. startObserver then pushes
 * each cartCounts value into the adapter.
 */
package com.lantavan.jingyangmicrocomputer.ui.cart

import android.widget.TextView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.umeng.analytics.MobclickAgent

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CartIndexActivity : MBaseActivity<CartVM>() {


    /**
     * Assigned in initView; reading it before then, for example from the observer, throws because
     * it is lateinit.
     */
    lateinit var sectionsPagerAdapter: SectionsPagerAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_cart_index
    }

    override fun initViewModel(): CartVM {
        return getViewModel()
    }

    override fun initView() {
        sectionsPagerAdapter = SectionsPagerAdapter(
            this,
            supportFragmentManager,
            mViewModel
        )
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // The tabs take their titles and count from the adapter bound to the pager.
        tabs.setupWithViewPager(viewPager)

        findViewById<TextView>(R.id.tv_toolbar_main).text = "购物车"
    }

    override fun initData() {
        // Records an analytics event each time initData runs.
        MobclickAgent.onEvent(this, "Activity_mall_info");
    }

    override fun startObserver() {

        mViewModel.cartCounts.observe(this) {
            // Each new cart count updates the adapter's tabs.
            sectionsPagerAdapter.setTabCount(it)
        }
    }
}
