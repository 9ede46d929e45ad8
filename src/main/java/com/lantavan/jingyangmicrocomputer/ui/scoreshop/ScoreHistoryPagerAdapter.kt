/*
 * Gives a ViewPager2 one ScoreShopHistoryFragment per score order type, built from the page
 * position.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lantavan.jingyangmicrocomputer.constant.AppConstant

class ScoreHistoryPagerAdapter(private val context: FragmentActivity) :
    FragmentStateAdapter(context) {
    /**
     * The page position indexes this array, so its order sets the page order (All, Send, Wait,
     * Finish) and its size of four is the page count.
     */
    private val payOrderType = arrayOf(
        AppConstant.ScoreOrderType.All,
        AppConstant.ScoreOrderType.Send,
        AppConstant.ScoreOrderType.Wait,
        AppConstant.ScoreOrderType.Finish
    )

    override fun getItemCount() = payOrderType.size


    override fun createFragment(position: Int): Fragment {
        return ScoreShopHistoryFragment.newInstance(payOrderType[position])
    }
}
