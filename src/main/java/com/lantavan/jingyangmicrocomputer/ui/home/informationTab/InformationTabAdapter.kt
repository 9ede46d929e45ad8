/*
 * Serves a ViewPager2 from a list of ready-made fragments, so the page count and each page come
 * from that list.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class InformationTabAdapter(activity: FragmentActivity, private val mFragments: ArrayList<Fragment>) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = mFragments.size

    /**
     * Hands back the stored instance instead of building one, so position must be inside the list.
     */
    override fun createFragment(position: Int): Fragment = mFragments[position]
}
