/*
 * Shows two tabs, articles and expert videos, in a ViewPager2 paired with a TabLayout, by
 * overriding the hooks that TabFragment declares. Both widgets are looked up from the fragment's
 * inflated view each time they are read. Video playback through GSYVideoManager follows this
 * fragment's lifecycle: it pauses on pause, resumes on resume and releases every video on destroy.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.mc.androidcore.base.BaseViewModel
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.TabFragment
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.information.InformationFragment
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.koin.androidx.viewmodel.ext.android.viewModel

class InformationTabFragment : TabFragment<BaseViewModel>() {
    companion object{
        fun newInstance() = InformationTabFragment()
    }

    override fun initViewModel(): IViewModel {
        // The view model is resolved lazily by Koin and scoped to this fragment. The return type
        // narrows the base's BaseViewModel.
        val vm: IViewModel by viewModel()
        return vm
    }

    override val tabCount: Int
        get() = 2

    override fun getLayoutResId(): Int
        = R.layout.fragment_information_tab


    override fun initData() {

    }

    override fun startObserver() {

    }

    override fun initView() {
super.initView()
    }


    override val viewPager: ViewPager2 get() {
        // requireView throws if this is read before the view is created or after it is destroyed.
        return requireView().findViewById<ViewPager2>(R.id.vp_information)
    }

    override fun createFragment(position: Int): Fragment {
        // Position 0 gives the article page, and every other position gives the video page.
        return if(position == 0){
            InformationFragment.newInstance()
        }else{
            VideoFragment.newInstance()
        }
    }

    override val tablayout: TabLayout get() {
        return requireView().findViewById<TabLayout>(R.id.tl_infomation)
    }

    override fun setTabItem(tab: TabLayout.Tab, position: Int) {
        if (position == 0) {
            tab.text = "科普文章"
        } else {
            tab.text = "专家视频"
        }
    }

    fun setVideoFragment() {
        val vpInfo = requireView().findViewById<ViewPager2>(R.id.vp_information)
        // Switches to the second page, the video tab. This needs the view to exist.
        vpInfo.currentItem = 1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player that GSYVideoManager holds once this fragment is gone.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }
}
