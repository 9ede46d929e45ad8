/*
 * Pager adapter that serves fragments from a list fixed at construction.
 */
package com.lantavan.jingyangmicrocomputer.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class BaseViewPager2Adapter(
    activity: FragmentActivity,private val mFragments:ArrayList<Fragment>
):FragmentStateAdapter(activity) {
    override fun getItemCount(): Int {
        return  mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the instance stored in the list instead of creating a new one.
        return mFragments[position]
    }
}
