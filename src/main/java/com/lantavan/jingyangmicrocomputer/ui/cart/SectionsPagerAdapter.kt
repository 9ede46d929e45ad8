/*
 * Pager adapter exposing one page, a CartFragment built on the shared CartVM, titled from
 * TAB_TITLES.
 */
package com.lantavan.jingyangmicrocomputer.ui.cart

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SectionsPagerAdapter(private val context: Context, fm: FragmentManager,private val cartVM: CartVM) :
    FragmentPagerAdapter(fm) {
    private var tabCount: List<Int> = emptyList()

    fun setTabCount(list: List<Int>) {
        tabCount = list
    }

    override fun getItem(position: Int): Fragment {
        // Each call builds a new fragment that shares the same view model.
        return CartFragment.newInstance(cartVM)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Position indexes TAB_TITLES; with a count of 1 only index 0 is requested.
        return context.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        return 1
    }

}
