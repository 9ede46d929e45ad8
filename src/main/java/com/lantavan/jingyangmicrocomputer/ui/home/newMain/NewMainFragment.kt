/*
 * Builds the app's home tab: a search entry, a grid of service shortcuts, a slide banner, a
 * recommended article list and a hot video list. initData asks NewMainFragmentVm for slides, the
 * home activity and hot videos, and startObserver routes each LiveData result into a setter that
 * fills its part of the layout. Most service shortcuts go through a login check and then
 * getHosUrl, which only asks the view model for a link; the page itself opens later, in the
 * interHospitalUrlRs observer. Every view lookup uses view!!, so all of these methods need the
 * fragment's view to exist when they run.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.newMain

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.FyActivityRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.entity.rs.PortalRecommendedRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.InformationTabFragment
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.RecommendHospitalAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.ActiviteLineListActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.message.MessageCenterActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.portal.AdvisoryAdapter
import com.lantavan.jingyangmicrocomputer.ui.portal.PortalAdapter
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicH5UploadActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry.FastInquiryFormActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchMainActivity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.ycbjie.ycreddotviewlib.YCRedDotView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator

import org.koin.androidx.viewmodel.ext.android.getViewModel

class NewMainFragment : MBaseFragment<NewMainFragmentVm>() {
    private val mAdvistoryList = mutableListOf<AdvistoryListItemRs>()
    private val mAdvistoryAdapter = AdvisoryAdapter(mAdvistoryList)
    /**
     * Assigned only in setRecyleViewData, so the like, collect and refresh handlers below depend
     * on a non-empty video list having arrived first; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mVideoAdapter: VideoAdapter
    private var ycRedDotView: YCRedDotView? = null
    val mRecommendDatas = mutableListOf<InternetHospitalListRs.Item>()
    val mRecommendAdapter = RecommendHospitalAdapter(mRecommendDatas)


    /**
     * Filled from the home activity result in setHomeActivityView.
     */
    private var activity_url = ""
    companion object {

        /**
         * Takes no arguments, so the fragment carries no bundle state of its own.
         */
        fun newInstance(): NewMainFragment {
            return NewMainFragment()
        }
    }

    /**
     * The group_doc views start hidden. Listeners are attached before any data arrives, and the
     * background image is loaded once per view creation.
     */
    override fun initView() {

        hideAdvistoryTypeView()
        setListener()
        initBgView()

    }

    private fun initBgView() {
        ImageLoader.loadImg(view!!.findViewById(R.id.fy_banner2), "https://file.media-store.example/30547202307311522134172.jpg")
    }

    /**
     * Set in showDialog only when the user confirms, just before the hospital detail request is
     * sent for the same id.
     */
    private var chooseHid = ""

    /**
     * Offers two routes to the same kind of page. Confirming stores hid and requests the hospital
     * detail, which the hospitalDetaill observer opens. Cancelling, or a null result, goes through
     * getHosUrl and the interHospitalUrlRs observer instead.
     */
    private fun showDialog(hid: String, url: String) {
        DialogHelper.showTitleMsgDialog(
            requireContext(),
            "若您已经下单完成，需要进入订单界面，请点击确定按钮，跳转至下单的页面，进行问诊操作。点击取消按钮跳转至相关功能界面！",
            object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    // A null result counts as cancel, because only an explicit true takes this
                    // branch.
                    if (t != null && t) {
                        chooseHid = hid
                        mViewModel.getInternetHospitalDetail(hid)
                    } else {
                        getHosUrl(hid, url)
                    }

                }

            })
    }

    /**
     * Requests the whole runtime STORAGE permission group through AndPermission; no grant or deny
     * callback is attached here.
     */
    private fun initPermission() {
        AndPermission.with(this)
            .runtime()
            .permission(Permission.Group.STORAGE)
            .start()
    }

    /**
     * Entries wrapped in checkLoginStatusAndAutoLogin run their action only inside its callback,
     * after the login check. The search box and the ll_hulianwang entry skip that check.
     */
    private fun setListener() {
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            // Search opens without a login check, so it works for signed-out users.
            MobclickAgent.onEvent(requireContext(), "Activity_search_click")
            requireContext().startActivity(Intent(requireContext(), SearchMainActivity::class.java))
        }
        view!!.findViewById<ImageView>(R.id.iv_go_fast_inquiry).setOnClickListener {
            // This analytics event is logged inside the login callback, so it counts only taps
            // that got past the check; ll_experts_service below logs before the check and counts
            // every tap.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_fast_fast")
                // getHosUrl opens nothing by itself. The page appears only if the view model's
                // later result carries both an outer_link and a wx_pay_notify_url.
                getHosUrl("133", "https://patient.web-hospital.example/quick_inquery")
            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_experts_service).setOnClickListener {
            MobclickAgent.onEvent(requireContext(), "Activity_find_doctor")
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {

                getHosUrl("133", "https://patient.web-hospital.example/find_doctor")

            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_go_hostal).setOnClickListener {
            MobclickAgent.onEvent(requireContext(), "Activity_go_hospital")
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                getHosUrl("133", "https://patient.web-hospital.example/searchHospital")
            }
        }

        view!!.findViewById<ImageView>(R.id.iv_pic_doc_inquiry).setOnClickListener {
            MobclickAgent.onEvent(requireContext(), "Activity_buying_medicine")
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                getHosUrl("268", "https://m.pharmacy-shop.example")
            }
        }
        // iv_phone goes to the same hid, link and event as iv_go_fast_inquiry.
        view!!.findViewById<ImageView>(R.id.iv_phone).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_fast_fast")
                getHosUrl("133", "https://patient.web-hospital.example/quick_inquery")

            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_exmination).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                getHosUrl("133", "https://patient.web-hospital.example/reportInterpretation/firstPage")

            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_go_test).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_healthEvaluation")

                getHosUrl("133", "https://patient.web-hospital.example/healthEvaluation")

            }
        }

        view!!.findViewById<ImageView>(R.id.iv_go_message).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_news_click")
                startActivity(Intent(requireContext(), MessageCenterActivity::class.java))
            }
        }
        // Opens the page directly through PublicH5UploadActivity rather than asking the view model
        // for a hospital link.
        view!!.findViewById<LinearLayout>(R.id.ll_linchuang).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_clinical_test")
                PublicH5UploadActivity.goThis(
                    requireContext(),
                    "https://h5.clinic-portal.example/#/appInformation"
                );
            }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_peizhen).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_accompanying")
                getHosUrl("271", "https://h5.escort-service.example/pages/index/index")
            }
        }

        // Assumes the host activity is HomePageActivity; hosted anywhere else, the cast throws
        // ClassCastException.
        view!!.findViewById<LinearLayout>(R.id.ll_hulianwang).setOnClickListener {
            MobclickAgent.onEvent(requireContext(), "Activity_go_internet_hospital")
            (activity as HomePageActivity).showInformationFragment()
        }
        view!!.findViewById<LinearLayout>(R.id.ll_run_act).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_go_activities")
                startActivity(Intent(requireContext(), ActiviteLineListActivity::class.java))
            }
        }


        // Same destination as ll_linchuang, but no analytics event is logged.
        view!!.findViewById<ImageView>(R.id.fy_banner).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {

                PublicH5UploadActivity.goThis(
                    requireContext(),
                    "https://h5.clinic-portal.example/#/appInformation"
                );
            }

        }

        view!!.findViewById<ImageView>(R.id.fy_banner2).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                MobclickAgent.onEvent(requireContext(), "Activity_go_guidance")
                getHosUrl("133", "https://patient.web-hospital.example/guidance")
            }
        }

        // Same destination as ll_run_act, but no analytics event is logged.
        view!!.findViewById<ImageView>(R.id.fy_banner_active).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(requireContext()) {
                startActivity(Intent(requireContext(), ActiviteLineListActivity::class.java))
            }
        }
    }

    /**
     * Each request answers through a LiveData observed in startObserver. onResume and
     * onHiddenChanged call this again, so the banner, activity and video sections are rebuilt on
     * every return to this tab.
     */
    override fun initData() {
        mViewModel.requestSlides()
        mViewModel.requestHomeActivity()
        mViewModel.requestHotVideo()
    }


    /**
     * Kept public and takes any hid and link pair; the result is handled only by the
     * interHospitalUrlRs observer.
     */
    fun getHosUrl(hid: String, url: String) {
        mViewModel.getInterHospitalUrl(hid, url)
    }

    /**
     * The view model is resolved through Koin's getViewModel, which scopes it to this fragment.
     */
    override fun initViewModel(): NewMainFragmentVm {
        return getViewModel<NewMainFragmentVm>()
    }

    override fun startObserver() {
        // Null results are ignored here and for portalResult and videoListRes, so the banner and
        // lists keep whatever they last showed.
        mViewModel.slides.observe(this) {
            it?.let { setBanner(it) }
        }

        mViewModel.hotclinicRes.observe(this) {

        }
        mViewModel.portalResult.observe(this) {
            it?.let { setPortalList(it) }
        }
        mViewModel.videoListRes.observe(this) {
            it?.let { setHotVideList(it) }
        }

        // Each unread count updates the badge next to the message icon.
        mViewModel.unReadMsgResult.observe(this) { setUnReadMsgView(it!!) }

        // Only the result's activity_url is kept from the home activity response.
        mViewModel.homeActivityRs.observe(this) { setHomeActivityView(it) }

        // Answer to the confirm branch of showDialog. It opens the hospital web page with the
        // detail's outer_link and wx_pay_notify_url.
        mViewModel.hospitalDetaill.observe(this) { rs ->
            rs?.let {
                InterNetHospitalWebActivity.goThis(
                    requireContext(),
                    it.outer_link,
                    rs.wx_pay_notify_url
                )
            }
        }

        // Answer to getHosUrl. The page opens only when the response and both of its link fields
        // are non-null; otherwise the tap ends silently.
        mViewModel.interHospitalUrlRs.observe(this) { rs ->

            if (rs != null && rs.wx_pay_notify_url != null && rs.outer_link != null)
                InterNetHospitalWebActivity.goThis(
                    requireContext(),
                    rs!!.outer_link,
                    rs!!.wx_pay_notify_url
                )
        }
    }

    private fun setHomeActivityView(fyActivityRs: FyActivityRs) {
        activity_url = fyActivityRs.activity_url
    }

    /**
     * Examples: 0 hides the badge, 5 shows "5" and 150 shows "99+". A negative count such as -1
     * passes the != 0 check and is shown as "-1".
     */
    private fun setUnReadMsgView(msg: Int) {
        if (msg != 0) {
            view!!.findViewById<TextView>(R.id.tv_point_wait_message).visibility = View.VISIBLE


            if (msg > 99) {
                view!!.findViewById<TextView>(R.id.tv_point_wait_message).text = "99+"
            } else {
                view!!.findViewById<TextView>(R.id.tv_point_wait_message).text = "${msg}"
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_point_wait_message).visibility = View.GONE

        }
    }

    /**
     * An empty list returns without touching the layout, so the video section stays as it was. A
     * non-empty list shows the section, rebuilds the adapter and rebinds the more links.
     */
    private fun setHotVideList(videoData: List<VideoListRs>) {
        if (videoData.isNotEmpty()) {
            showVideoViewLayout()
            setRecyleViewData(videoData)
            setVideoMoreListener()
        }

    }

    /**
     * tv_video_more and tv_go_video_page lead to the same place; only tv_video_more logs an
     * analytics event.
     */
    private fun setVideoMoreListener() {
        view!!.findViewById<TextView>(R.id.tv_video_more).setOnClickListener {
            MobclickAgent.onEvent(requireContext(), "Activity_videos_more")
            setFragmentToVideoPage()
        }
        view!!.findViewById<TextView>(R.id.tv_go_video_page).setOnClickListener {
            setFragmentToVideoPage()
        }
        view!!.findViewById<TextView>(R.id.tv_go_infomation).setOnClickListener {
            setFragmentToInfomationPage()
        }
    }

    /**
     * Needs slot 1 of HomePageActivity.fragments to be an InformationTabFragment. Its inner page
     * is switched to video before the tab is shown, so the tab opens on videos.
     */
    private fun setFragmentToVideoPage() {
        (((activity as HomePageActivity).fragments[1] as InformationTabFragment)).setVideoFragment()
        (activity as HomePageActivity).showVideoFragment()
    }

    private fun setFragmentToInfomationPage() {
        (activity as HomePageActivity).showInformationFragment()
    }

    /**
     * A new layout manager and a new adapter are made on every call. toMutableList copies the
     * items, so the adapter's list is separate from the view model's list.
     */
    private fun setRecyleViewData(videoData: List<VideoListRs>) {
        view!!.findViewById<RecyclerView>(R.id.rv_video).layoutManager =
            LinearLayoutManager(requireContext())
        mVideoAdapter = VideoAdapter(videoData.toMutableList())
        mVideoAdapter.setCheckListener(object : VideoAdapter.CheckListener {
            override fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView) {
                // Builds a VideoCacheBean from the tapped row and passes the row's player view and
                // the view model's videoCatId to the detail screen. The analytics event is logged
                // after the launch call.
                VideoInfoActivity.goThis(
                    requireContext(),
                    requireActivity(),
                    VideoCacheBean(
                        bean.video_title,
                        bean.more,
                        0,
                        bean.thumbnail,
                        bean.id.toString(),
                        false
                    ),
                    play,
                    mViewModel.videoCatId
                )
                MobclickAgent.onEvent(requireContext(), "Activity_videos_broadcast")
            }

        })
        view!!.findViewById<RecyclerView>(R.id.rv_video).adapter = mVideoAdapter

        setAdapterClickChindren()
    }

    /**
     * Has to run for every new adapter from setRecyleViewData, because child click ids and the
     * listener are registered on the adapter instance.
     */
    private fun setAdapterClickChindren() {
        mVideoAdapter.addChildClickViewIds(R.id.cb_collect, R.id.cb_top, R.id.iv_more, R.id.tv_share)
        mVideoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.cb_collect -> {
                    onClickCollect(adapter, view, position)
                }
                R.id.cb_top -> {

                    onClickTop(adapter, view, position)
                }
                // The more icon and the share text use the same handler.
                R.id.iv_more, R.id.tv_share -> {
                    onClickMore(adapter, view, position)
                }
            }
        }
    }

    private fun onClickMore(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Shares by item id, as a string, and by title only.
        val rs = adapter.getItem(position) as VideoListRs
        val cid = rs.id
        val videoTitle = rs.video_title
        H5JumpUtils.showVideoShareDiaglog(requireContext(), cid.toString(), videoTitle)
    }

    /**
     * A CheckBox has already toggled when its click is delivered, so isChecked is the new state.
     * The item is changed locally before the request is sent, without waiting for the server's
     * answer.
     */
    private fun onClickTop(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val rs = adapter.getItem(position) as VideoListRs
        val isCheck = (view as CheckBox).isChecked
        val id = rs.id
        if (isCheck) {
            // Example: post_like 3 becomes 4 and is_like becomes 1. Unchecking at 0 leaves the
            // count at 0, because of the guard below.
            rs.post_like += 1
            rs.is_like = 1
            mViewModel.doLike(id.toString())
        } else {
            if (rs.post_like > 0) {
                rs.post_like -= 1
            }
            rs.is_like = 0
            mViewModel?.cancelLike(id.toString())
        }

        updateAdapter()
    }

    /**
     * Same pattern as onClickTop, applied to post_favorites and is_favorites through doCollect and
     * cancelCollect.
     */
    private fun onClickCollect(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val rs = adapter.getItem(position) as VideoListRs
        val isCheck = (view as CheckBox).isChecked
        val id = rs.id
        if (isCheck) {
            rs.post_favorites += 1
            rs.is_favorites = 1
            mViewModel.doCollect(id.toString())
        } else {
            // Keeps the favorite count from dropping below zero when the local count is already 0.
            if (rs.post_favorites > 0) {
                rs.post_favorites -= 1
            }
            rs.is_favorites = 0
            mViewModel?.cancelCollect(id.toString())
        }

        updateAdapter()
    }

    /**
     * Redraws every row, not only the changed item, so the counters and checkbox states are bound
     * again from the edited items.
     */
    private fun updateAdapter() {
        mVideoAdapter.notifyDataSetChanged()
    }

    /**
     * The video section has to be made visible before its list is filled with the first non-empty
     * result.
     */
    private fun showVideoViewLayout() {
        view!!.findViewById<LinearLayout>(R.id.ll_video).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rv_video).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.rv_video).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tv_go_video_page).visibility = View.VISIBLE
    }

    /**
     * Builds a new adapter over a copy of each result. A row tap opens the article detail with the
     * item id as a string and post_title.
     */
    private fun setPortalList(portalDatas: List<PortalRecommendedRs.Item>) {

        view!!.findViewById<RecyclerView>(R.id.rv_infomation).layoutManager =
            LinearLayoutManager(requireContext())
        val portalAdapter = PortalAdapter(portalDatas.toMutableList())

        portalAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as PortalRecommendedRs.Item
            InfomationDetaillActivity.goThisResult(
                requireContext(),
                item.id.toString(),
                item.post_title
            )
        }
        view!!.findViewById<RecyclerView>(R.id.rv_infomation).adapter = portalAdapter


    }




    /**
     * Setting the visibility of a ConstraintLayout Group applies it to every view the group
     * references.
     */
    private fun showAdvistoryTypeView() {
        view!!.findViewById<Group>(R.id.group_doc).visibility = View.VISIBLE
    }

    private fun hideAdvistoryTypeView() {
        view!!.findViewById<Group>(R.id.group_doc).visibility = View.GONE
    }

    /**
     * The banner's image list is slides mapped to their images, so position indexes slides and
     * images alike. Each slide's url is the routing key read on tap.
     */
    private fun setBanner(slides: List<Item>) {
        // addBannerLifecycleObserver ties the banner to this fragment's lifecycle.
        view!!.findViewById<Banner<*, *>>(R.id.banner_main)
            .addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter<String>(slides.map { it.image }) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: String?,
                    position: Int,
                    size: Int
                ) {
                    val url = slides[position].url
                    // FIT_XY stretches each image to fill the banner, ignoring its aspect ratio.
                    holder?.imageView?.scaleType = ImageView.ScaleType.FIT_XY
                    // ic_banner_default_error is passed to loadImg as the error image.
                    ImageLoader.loadImg(holder?.imageView!!, data!!, R.drawable.ic_banner_default_error)
                    holder!!.imageView.setOnClickListener {
                        // A slide with an empty url is shown but does nothing when tapped.
                        if (TextUtils.isEmpty(url))
                            return@setOnClickListener
                        // slide url has the form "<type>-<id>"; only "quick" needs no id
                        val type = url.split("-")
                        // split cuts at every dash, so "doctor-42" gives ["doctor", "42"] and
                        // opens doctor 42, while "doctor-4-2" passes only "4". A lone "article"
                        // returns here, and "quick" goes on with one part. An unknown type such as
                        // "foo-1" matches no branch and does nothing.
                        if (type.size < 2 && type[0] != "quick") return@setOnClickListener
                        when (type[0]) {
                            "article" -> {
                                // context?.let skips the launch if the fragment has been detached
                                // by the time of the tap; the quick branch uses requireContext
                                // instead.
                                context?.let {
                                    InfomationDetaillActivity.goThisResult(
                                        it,
                                        type[1],
                                        AppConstant.SysMessage.InfomationInfo.messageType
                                    )
                                }
                            }
                            "hospital" -> {
                                context?.let {
                                    HospitalInfoActivity.goThis(
                                        it, type[1]
                                    )
                                }
                            }
                            "goods" -> {
                                context?.let {
                                    MallInfoActivity.goInfo(
                                        it,
                                        type[1]
                                    )
                                }
                            }
                            "quick" -> {
                                // Only the quick slide needs a login; the other slide types open
                                // their screens directly.
                                LoginPermissionUtil.checkLoginStatusAndAutoLogin(
                                    requireContext()
                                ) {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            FastInquiryFormActivity::class.java
                                        )
                                    )
                                }
                            }
                            "doctor" -> {
                                context?.let {
                                    DoctorInfoActivity.goThis(
                                        it,
                                        type[1]
                                    )
                                }


                            }
                            "video" -> {
                                context?.let {
                                    VideoInfoActivity.goThis(
                                        it,
                                        type[1]
                                    )
                                }
                            }
                        }
                    }
                }
            })
            .setIndicator(RectangleIndicator(requireContext()))
    }

    /**
     * Showing the fragment again through a hide/show transaction does not call onResume, so the
     * data is requested again here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initData()

        }
    }

    /**
     * Every view!!.findViewById call in this class expects its id to exist in this layout.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_main
    }

    /**
     * Runs initData again on every resume, then calls initResumeData and getUserInfo on the view
     * model.
     */
    override fun onResume() {
        super.onResume()
        initData()
        mViewModel.initResumeData()
        mViewModel.getUserInfo()

    }

    override fun onPause() {
        super.onPause()
    }
}
