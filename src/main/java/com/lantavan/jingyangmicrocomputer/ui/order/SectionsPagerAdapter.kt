/*
 * Fills the order-list tabs. Each page position selects one order-type constant, which goes to a
 * new MineOrderFragment, and one title resource from TAB_TITLES. Only the current page is resumed.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lantavan.jingyangmicrocomputer.constant.AppConstant

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val payOrderType = arrayOf(
        AppConstant.OrderType.ALL,
        AppConstant.OrderType.PAY,
        AppConstant.OrderType.TAKE,
        AppConstant.OrderType.FINISH,
        AppConstant.OrderType.CANCEl
    )

    override fun getItem(position: Int): Fragment = MineOrderFragment.newInstance(payOrderType[position])

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    /**
     * The count comes from TAB_TITLES, so payOrderType must keep the same length and order. An
     * extra title would make getItem index past payOrderType's end.
     */
    override fun getCount(): Int {
        return TAB_TITLES.size
    }
}
