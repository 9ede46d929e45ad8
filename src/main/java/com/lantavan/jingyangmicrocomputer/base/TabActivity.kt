/*
 * Binds a ViewPager2 to a TabLayout right after super.onCreate. The adapter asks tabCount for its
 * size and builds each page through createFragment, and TabLayoutMediator calls setTabItem to set
 * up each tab. Both views must therefore be available once super.onCreate returns. initData,
 * initView and startObserver are left empty.
 */
package com.lantavan.jingyangmicrocomputer.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mc.androidcore.base.BaseViewModel

abstract class TabActivity<VM :BaseViewModel>: MBaseActivity<VM>(){
    abstract val tablayout:TabLayout
    abstract val viewPager:ViewPager2
    abstract fun setTabItem(tab: TabLayout.Tab,position:Int)
    abstract val tabCount:Int
    abstract fun createFragment(position: Int):Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTabLayoutAndViewPage()
    }

    private fun initTabLayoutAndViewPage() {
        viewPager.adapter=object :FragmentStateAdapter(this){
            override fun getItemCount(): Int = tabCount

            // The qualified call targets the activity's abstract method; an unqualified call would
            // recurse into the adapter itself.
            override fun createFragment(position: Int): Fragment = this@TabActivity.createFragment(position)

        }
        TabLayoutMediator(tablayout,viewPager){tab,position->
            setTabItem(tab,position)
        }.attach()
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun startObserver() {

    }
}
