/*
 * Builds a two-tab favorites screen on top of TabActivity. The base class is given the tab layout,
 * the pager, the tab count, and a fragment and label for each position through these overrides.
 * Position 0 holds the Infomation collect list and position 1 holds the Video list.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.TabActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserCollectActivity: TabActivity<EmptyViewModel>() {
    override fun createFragment(position: Int): Fragment {
        // Any position other than 0 gets the video list, so tabCount and setTabItem must keep the
        // same mapping.
        return if (position == 0){
            UserCollectFragment.newInstance(AppConstant.CollectType.Infomation)
        } else
            UserCollectFragment.newInstance(AppConstant.CollectType.Video)
    }

    /**
     * Each read runs findViewById, so the layout from getLayoutResId must contain both tlMain and
     * vp_main.
     */
    override val tablayout: TabLayout
        get() = findViewById(R.id.tlMain)
    override val tabCount: Int
        get() = 2

    override fun setTabItem(tab: TabLayout.Tab, position: Int) {
        // Positions other than 0 and 1 leave the tab text unset.
        when(position){
            0 -> tab.text = "科普文章"
            1 -> tab.text = "专家视频"
        }
    }

    override val viewPager: ViewPager2
        get() = findViewById(R.id.vp_main)

    override fun initViewModel(): EmptyViewModel {
        // The Koin delegate is lazy, so reading it in the return statement resolves the view model
        // here.
        val mViewModel: EmptyViewModel  by viewModel()
        return mViewModel
    }

    override fun initView() {
        // Runs the base setup, then sets the toolbar title and sends a Umeng analytics event.
        super.initView()
        setToolbarText("我的收藏")
        MobclickAgent.onEvent(this, "Activity_mine_collect");
    }

    override fun getLayoutResId(): Int = R.layout.activity_user_collect

}
