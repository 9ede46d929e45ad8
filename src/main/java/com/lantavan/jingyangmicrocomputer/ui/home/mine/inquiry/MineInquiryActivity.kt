/*
 * Shows the personal-center inquiry screen as two tabs over a ViewPager2, with one
 * MineInquiryFragment list per inquiry type. The overrides hand the base TabActivity the pager,
 * the tab layout, a fixed page count, a fragment for each page and a label for each tab. Position
 * 0 is the picture-and-text list and position 1 is the phone list. createFragment, setTabItem and
 * tabCount must keep that same order.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.TabActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryRs

import kotlinx.android.synthetic.main.activity_mine_inquiry.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 个人中心-我的问诊界面
 */
class MineInquiryActivity:TabActivity<MineInquiryVm>() {
    override fun initView() {
        setToolbarText("我的问诊")
    }

    override fun getLayoutResId(): Int = R.layout.activity_mine_inquiry

    override val viewPager: ViewPager2 get() = this.vp_main
    /**
     * Must match the positions handled below. A count of 3 would give a third PHONE page whose tab
     * gets no text from setTabItem.
     */
    override val tabCount: Int get() = 2

    /**
     * Any position other than 0 falls to the else branch, so position 1 is the phone list.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position){
            0->{
                MineInquiryFragment.newInstance(AppConstant.MINE_INQUIRY_TYPE.PIC_DOC)
            }
            else->{
                MineInquiryFragment.newInstance(AppConstant.MINE_INQUIRY_TYPE.PHONE)
            }
        }
    }

    override val tablayout: TabLayout get() = this.tlMain

    /**
     * Only positions 0 and 1 get a label, in the same order createFragment uses.
     */
    override fun setTabItem(tab: TabLayout.Tab, position: Int) {
        when(position){
            0->{
                tab.text = "图文问诊"
            }
            1->{
                tab.text = "电话问诊"
            }
        }
    }

    override fun startObserver() {

    }

    override fun initViewModel(): MineInquiryVm = getViewModel()

    val mDatas= mutableListOf<MineInquiryRs>()


    private fun initRecyleview() {

    }
}
