/*
 * Supplies the pages of a ViewPager2 home screen through FragmentStateAdapter. The page count
 * comes from the supplied fragment list, but createFragment takes only the page at position 1 from
 * that list and builds every other page fresh by position, so the list's other entries are never
 * returned.
 */
package com.lantavan.jingyangmicrocomputer.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.InformationTabFragment
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHospitalTabFragment
import com.lantavan.jingyangmicrocomputer.ui.home.mine.MineFragment
import com.lantavan.jingyangmicrocomputer.ui.home.newMain.NewMainFragment
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopFragment

class HomeAdapter(activity: FragmentActivity,private val mFragments: ArrayList<Fragment>) : FragmentStateAdapter(activity) {

    private val fid1: Long = 111
    private val fid2: Long = 222
    private val fid3: Long = 333
    private val fid4: Long = 444
    private val fid5: Long = 555

    private val createdIds = HashSet<Long>()






    private fun getIds(): ArrayList<Long> = arrayListOf(
        fid1, fid2, fid3, fid4, fid5
    )



    /**
     * Because the count follows mFragments, positions 4 and above all fall to the else branch, and
     * each of them gets its own MineFragment.
     */
    override fun getItemCount(): Int = mFragments.size


    override fun createFragment(position: Int): Fragment {
        // The second tab reuses the supplied fragment; the others are created fresh
        return if (position == 1)
            {
                return mFragments[position]
            } else
            {
            // Each call here returns a new instance, so FragmentStateAdapter may rebuild these
            // pages, while position 1 keeps returning the same list object.
            when (position) {
                0 -> {
                    NewMainFragment.newInstance()
                }
                1 -> {
                    InformationTabFragment.newInstance()
                }
                2 -> {
                    InternetHospitalTabFragment.newInstance()
                }
                3 -> {
                    ShopFragment.newInstance()
                }
                else -> {
                    MineFragment.newInstance()
                }
            }
        }

    }

}
