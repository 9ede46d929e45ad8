/*
 * Supplies a view pager with five order tabs whose titles come from TAB_TITLES, so the page count
 * always equals that array's length.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.mineInquiryOrder

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

private val TAB_TITLES = arrayOf("全部", "待付款", "进行中", "待评价", "已完成")

class DoctorOrderPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }

    override fun getItem(position: Int): Fragment {
        TODO("Not yet implemented")
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
