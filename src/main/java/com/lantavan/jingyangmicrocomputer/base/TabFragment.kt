/*
 * Same tab wiring as the activity variant, but it runs from initView and the pages belong to this
 * fragment. tabCount and createFragment feed the adapter, and setTabItem sets up each tab through
 * TabLayoutMediator.
 */
package com.lantavan.jingyangmicrocomputer.base

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mc.androidcore.base.BaseFragment
import com.mc.androidcore.base.BaseViewModel

abstract class TabFragment<VM :BaseViewModel>:BaseFragment<VM>(){
    abstract val tablayout: TabLayout
    abstract val viewPager: ViewPager2
    abstract fun setTabItem(tab: TabLayout.Tab,position:Int)
    abstract val tabCount:Int
    abstract fun createFragment(position: Int):Fragment
    private fun initTabLayoutAndViewPage() {
        // Pages use this fragment's child fragment manager.
        viewPager.adapter=object :FragmentStateAdapter(this){
            override fun getItemCount(): Int = tabCount

            // Qualified so it reaches the fragment's abstract method instead of recursing into the
            // adapter.
            override fun createFragment(position: Int): Fragment = this@TabFragment.createFragment(position)
        }
        TabLayoutMediator(tablayout,viewPager){tab,position->
            setTabItem(tab,position)
        }.attach()
    }
    override fun initData() {
    }

    /**
     * A subclass that overrides initView must call super, or the pager and tabs are never
     * connected.
     */
    override fun initView() {
        initTabLayoutAndViewPage()
    }

    override fun startObserver() {
    }
}
