/*
 * Shows one video's detail screen: it plays the video, renders its counts and like and favourite
 * toggles, lists hot videos below, and hosts an inline comment panel. The launch intent carries a
 * VideoCacheBean, so initBundle must run first in initView, because the player setup, the view
 * model's videoId and catId all read from it. When the bean marks the video as already playing,
 * the player takes over that playback state instead of starting again, and the detail's own URL is
 * used only when the bean has none. Detail, comments, hot videos and the consult URL arrive
 * through view-model LiveData that startObserver renders. Lifecycle overrides pause, resume and
 * release the shared player and report viewing time to analytics.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.video.VideoDetailView
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexActivity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.WxShareUtil
import com.lantavan.jingyangmicrocomputer.util.video.SwitchUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.umeng.analytics.MobclickAgent
import java.util.Date
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VideoInfoActivity : MBaseActivity<VideoInfoVm>() {
    /**
     * Backing list shared with mAdapter by reference; the hot-video observer appends to it, so
     * each new result adds to what is already shown.
     */
    private val mHotVideData : MutableList<VideoListRs> = mutableListOf()
    /**
     * Set true once the player reports prepared; together with isPause it lets
     * onConfigurationChanged go fullscreen only while a started video is not paused.
     */
    private var isPlay: Boolean = false
    private var isPause: Boolean = false
    private var doctorId: String? = null
    /**
     * Assigned in initBundle, which must run before initVideoPlay and before any detail result is
     * rendered, since both read it.
     */
    private lateinit var mVideoCacheBean: VideoCacheBean
    lateinit var mOrientationUtils: OrientationUtils
    val mAdapter = VideoAdapter(mHotVideData)
    /**
     * Start of the current visible period; onResume resets it and onPause turns the elapsed time
     * into seconds for analytics.
     */
    var startDate :Date = Date()
    override fun getLayoutResId(): Int {
        return R.layout.activity_video_info
    }

    override fun initViewModel(): VideoInfoVm {
        return getViewModel()
    }

    override fun initView() {
        initBundle()
        initVideoPlay()
        setListener()
        initHotVideo()
        initCommentView()
    }

    private fun initHotVideo() {
        mViewModel.setSmartLayout(findViewById(R.id.srl_main), true, false);

        mAdapter.setCheckListener(object :VideoAdapter.CheckListener{
            override fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView) {
                // The clicked item becomes a bean with isPlay false, so the new screen starts
                // playback itself; its player view is the shared-element source, and this screen
                // finishes so the new one replaces it.
                goThis(this@VideoInfoActivity,this@VideoInfoActivity,VideoCacheBean(bean.video_title,bean.more,0,bean.thumbnail,bean.id.toString(),false),play,mViewModel.catId)
                finish()
            }

        })
        findViewById<RecyclerView>(R.id.rv_hot_video).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_hot_video).adapter = mAdapter
        setAdapterClickChindren()
    }
    /**
     * 监听列表里面的小控件 (view, position)
     * - (收藏view, position) [onClickCollect]
     * - (Top  view, position)[onClickTop]
     * - (分享view, position)[onClickMore]
     */
    private fun setAdapterClickChindren() {
        // Only taps on these three ids reach the child click listener below.
        mAdapter.addChildClickViewIds(R.id.cb_collect,R.id.cb_top,R.id.tv_share);
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST")
            val listAdapter = adapter as BaseQuickAdapter<Any, BaseViewHolder>
            when (view.id) {
                R.id.cb_collect -> onClickCollect(listAdapter, view, position)
                R.id.cb_top -> onClickTop(listAdapter, view, position)
                R.id.tv_share -> onClickMore(listAdapter, position)
            }
        }
    }

    private fun onClickMore(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, position: Int) {

        val data = adapter?.getItem(position) as VideoListRs
        val videoId = data.id
        val title = data.video_title
        // The share dialog gets the item's id as a string plus its title.
        H5JumpUtils.showVideoShareDiaglog(mContext, videoId.toString(), title)
    }

    private fun onClickTop(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val data = adapter?.getItem(position) as VideoListRs

        // A CheckBox has already toggled when its click is delivered, so isChecked is the new
        // state. Example: post_like 4, now checked gives 5 and is_like 1; unchecked gives 3, and a
        // count of 0 stays 0.
        val isCheck = (view as CheckBox).isChecked
        val id = data.id
        if (isCheck) {
            data.post_like = data.post_like + 1
            data.is_like = 1
            // The item's count and flag are changed here, before the view model call, and then the
            // whole list is redrawn.
            mViewModel.doLike(id.toString())
        } else {
            if (data.post_like > 0) {
                data.post_like = data.post_like - 1
            }
            data.is_like = 0
            mViewModel.cancelLike(id.toString())
        }
        updateAdapter()
    }

    private fun onClickCollect(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val data = adapter?.getItem(position) as VideoListRs

        // Same scheme as onClickTop but for favourites: checked adds one and sets is_favorites 1,
        // unchecked subtracts one down to no lower than 0.
        val isCheck = (view as CheckBox).isChecked
        val id = data.id
        if (isCheck) {

            data.post_favorites = data.post_favorites + 1
            data.is_favorites = 1
            mViewModel.doCollect(id.toString())
        } else {

            if (data.post_favorites > 0)
                data.post_favorites = data.post_favorites - 1
            data.is_favorites = 0
            mViewModel.cancelCollect(id.toString())
        }
        updateAdapter()
    }

    private fun updateAdapter() {
        //直接刷新  不用考虑null
        mAdapter.notifyDataSetChanged()
    }

    override fun initData() {
        // Starts the detail request; its result comes back through infoRes and is drawn by
        // setInfoview.
        mViewModel.requestInfo()
        val event = HashMap<String, Any>()
        event["video_id"] = mViewModel.videoId
        // Exposure event tagged with the current video id.
        MobclickAgent.onEventObject(this, "Activity_videos_exposur_evieo", event)

    }

    override fun startObserver() {
        mViewModel.infoRes.observe(this, Observer {
            // A null detail value would throw here because of the non-null assertion.
            setInfoview(it!!)
        })

        mViewModel.addCommentResult.observe(this, Observer {
            showToastText("回复成功!!")
            // After a successful comment, the list is fetched again, and setCommentData then
            // updates the list and the count label.
            mViewModel.requestCommentList()
        })
        mViewModel.videoCommentResult.observe(this, Observer {
            setCommentData(it)
        })

        mViewModel.hotVideoResult.observe(this, Observer {
            // Appends, so repeated results add to the list instead of replacing it.
            mHotVideData.addAll(it!!)
            mAdapter.notifyDataSetChanged()
        })

        // A value already held when this screen subscribes was opened before, so only newer results open the page.
        val openedUrlRs = mViewModel.interHospitalUrlRs.value
        mViewModel.interHospitalUrlRs.observe(this, Observer {
            it?.takeIf { it !== openedUrlRs }?.let {
                InterNetHospitalWebActivity.goThis(this,it.outer_link,it.wx_pay_notify_url)
            }
        })
    }

    private fun setInfoview(info: VideoDetailRs) {
        // Kept so the consult button below can be shown only for a linked doctor.
        doctorId = info.doctor_id
        playVideoIfNotHaveCache(info)
        findViewById<TextView>(R.id.tv_title).text = info.video_title
        findViewById<TextView>(R.id.tv_count).text = "${info.post_hits}次播放"
        findViewById<TextView>(R.id.tv_date).text = info.create_time
        findViewById<CheckBox>(R.id.cb_video_top).text = info.post_like.toString()
        findViewById<CheckBox>(R.id.cb_video_collect).text = info.post_favorites.toString()
        findViewById<TextView>(R.id.tv_comment).text = info.comment_count.toString()
        // Setting isChecked does not fire the click listeners from setListener, so filling in
        // state sends no like or favourite request.
        findViewById<CheckBox>(R.id.cb_video_top).isChecked = info.is_like == 1
        findViewById<CheckBox>(R.id.cb_video_collect).isChecked = info.is_favorites == 1
        //有关联医生时显示立即咨询
        if (!doctorId.isNullOrEmpty() && "0" != doctorId) {
            findViewById<TextView>(R.id.tv_consult_immediately).visibility = View.VISIBLE
        }
    }

    private fun playVideoIfNotHaveCache(info: VideoDetailRs) {
        //没有缓存的视频地址时用详情里的地址
        if (mVideoCacheBean.videoUrl.isEmpty()) {
            findViewById<VideoDetailView>(R.id.video_main).setUp(info.more, false, info.video_title)
        }
    }

    private fun setListener() {
        findViewById<CheckBox>(R.id.cb_video_top).setOnClickListener {
            // The toggle logic is passed as a block to the login check instead of running
            // directly.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext, {
                // The count is read back from the checkbox label, which setInfoview filled from
                // post_like. Example: label "7" and now checked gives doLike and "8"; unchecked at
                // "0" stays "0".
                val myCount = findViewById<CheckBox>(R.id.cb_video_top).text.toString().toInt()
                if (findViewById<CheckBox>(R.id.cb_video_top).isChecked) {
                    mViewModel.doLike()
                    findViewById<CheckBox>(R.id.cb_video_top).text = (myCount + 1).toString()
                } else {
                    mViewModel.cancelLike()
                    findViewById<CheckBox>(R.id.cb_video_top).text =
                        if (myCount > 0) (myCount - 1).toString() else "0"
                }
            })
        }


        findViewById<CheckBox>(R.id.cb_video_collect).setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext, {
                // Same scheme as the like toggle, with the favourite count and doCollect or
                // cancelCollect.
                val myCount = findViewById<CheckBox>(R.id.cb_video_collect).text.toString().toInt()
                if (findViewById<CheckBox>(R.id.cb_video_collect).isChecked) {
                    mViewModel.doCollect()
                    findViewById<CheckBox>(R.id.cb_video_collect).text = (myCount + 1).toString()
                } else {
                    mViewModel.cancelCollect()
                    findViewById<CheckBox>(R.id.cb_video_collect).text =
                        if (myCount > 0) (myCount - 1).toString() else "0"
                }

            });
        }
        findViewById<TextView>(R.id.tv_comment).setOnClickListener{
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext, {
                showCommentPop()
            })
        }

        findViewById<TextView>(R.id.tv_consult_immediately).setOnClickListener{
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext, {
                // The returned URL is not used here; it arrives through interHospitalUrlRs, whose
                // observer opens the web page.
                mViewModel.getInterHospitalUrl("https://patient.hospital.example/find_doctor")
            })
        }

        setShareListener()
    }
    private fun setShareListener() {
        findViewById<ImageView>(R.id.tv_share_weixin).setOnClickListener { onShareWx() }
        findViewById<ImageView>(R.id.tv_share_timeline).setOnClickListener { onShareTimeLine() }
    }

    private fun onShareTimeLine() {
        shareWeixin(1)
    }

    private fun onShareWx() {
        shareWeixin(0)
    }

    /**
     * shareType is 1 for the timeline button and 0 for the other share button; WxShareUtil gets it
     * unchanged with the share URL built from the video id.
     */
    private fun shareWeixin(shareType: Int) {

        // Sharing does nothing until the detail has loaded, because the id and title come from it.
        val detailCache = mViewModel.infoRes.value ?: return
        val id = detailCache.id
        val title = detailCache.video_title
        WxShareUtil.shareWebUrl(
            mContext,
            AppConstant.H5Names.VideoDetail.shareTitle,
            title,
            H5JumpUtils.getVideoShareUrl(id.toString()),
            shareType
        )
    }

    fun showCommentPop() {
        // The comment panel sits in the layout and is only toggled; dismissComment hides it as
        // INVISIBLE.
        findViewById<View>(R.id.include_pop_comment).visibility = View.VISIBLE
    }
    private fun initVideoPlay() {
        //外部辅助的旋转，帮助全屏
        mOrientationUtils = OrientationUtils(this, findViewById<VideoDetailView>(R.id.video_main))
        //初始化不打开外部的旋转
        mOrientationUtils.isEnable = false
        initVideoBuilder()
    }


    private fun initVideoBuilder() {

        // The player view itself is configured directly as the option target.
        val gsyVideoOption = findViewById<VideoDetailView>(R.id.video_main)

        gsyVideoOption.titleTextView.visibility = View.GONE

        //设置返回键
        val backBtn = gsyVideoOption.backButton
        backBtn.visibility = View.VISIBLE
        // The player's own back button closes the whole screen.
        backBtn.setOnClickListener { finish() }
        //设置旋转
        mOrientationUtils = OrientationUtils(this, gsyVideoOption)
        mOrientationUtils.isEnable = false
        if (mVideoCacheBean.isPlay) {//播放的缓存
            //克隆一个播放界面，配合过度接管播放
            SwitchUtil.optionPlayer(gsyVideoOption, mVideoCacheBean.videoUrl, true, mVideoCacheBean.title)
            // Copies the previous player's state into this view and resumes the shared manager, so
            // playback goes on without a restart.
            SwitchUtil.clonePlayState(gsyVideoOption)
            GSYVideoManager.onResume(false)
        } else {//如果未播放就设置一下视频流
            // With no cached URL the source is left unset here and set later by
            // playVideoIfNotHaveCache from the detail.
            if (mVideoCacheBean.videoUrl.isNotEmpty()) {
                gsyVideoOption.setUp(mVideoCacheBean.videoUrl, true, mVideoCacheBean.title)
            }
        }
        //设置触摸显示控制ui的消失
        gsyVideoOption.setIsTouchWiget(true)
        //设置播放过程中的回调
        gsyVideoOption.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any) {
                super.onPrepared(url, *objects)
                //开始播放了才能旋转和全屏
                mOrientationUtils.isEnable = gsyVideoOption.isRotateWithSystem
                isPlay = true
            }

            override fun onQuitFullscreen(url: String, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                // Leaving fullscreen also puts the orientation helper back to its portrait state.
                mOrientationUtils.backToProtVideo();
            }
        })

        gsyVideoOption.fullscreenButton.setOnClickListener { v ->
            //直接横屏
            mOrientationUtils.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            gsyVideoOption.startWindowFullscreen(this@VideoInfoActivity, true, true)
        }
        //延时初始化
        gsyVideoOption.postDelayed(
            {
                // Runs 500 ms after setup; it starts playback only when not continuing a cloned
                // playback, since that case was resumed above.
                gsyVideoOption.setSurfaceToPlay() //这里如果播放器还是黑屏，可以延时，或者重复播放可以解决该问题；
                if (!mVideoCacheBean.isPlay)
                    gsyVideoOption.startPlayLogic();
            }, 500
        )
        // Must equal OPTION_VIEW in goThis so the shared-element transition lands on this player.
        ViewCompat.setTransitionName(findViewById<VideoDetailView>(R.id.video_main), "optionView")
        gsyVideoOption.setClickListener(object : VideoDetailView.ClickListener {
            override fun clickInquiry() {
                // The player's inquiry action opens the experts service screen.
                goNext(ExpertsServiceIndexActivity::class.java)
            }
        })
    }

    private fun initBundle() {
        // The non-null assertion below throws if the extra is missing; both goThis overloads
        // always put one.
        val bean = intent?.getParcelableExtra<VideoCacheBean>(REQUEST_PARAM_KEY)
        mVideoCacheBean = bean!!
        mViewModel.videoId = mVideoCacheBean.id
        // catId defaults to "1" and is passed on when another hot video is opened from this
        // screen.
        mViewModel.catId = intent.getStringExtra(REQUEST_PARAM_KEY_CAT_ID) ?: "1"
    }



    override fun onBackPressed() {
        //先返回正常状态
        mOrientationUtils.backToProtVideo()

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // The player is paused before the base class pause runs.
        findViewById<VideoDetailView>(R.id.video_main).getCurrentPlayer().onVideoPause();
        super.onPause()
        isPause = true
        val event = HashMap<String, Any>()
        // Whole seconds since the last onResume. Example: 12,600 ms elapsed gives 12.6, rounded to
        // 13, sent as "13".
        event["time"] = (((Date().time - startDate.time) / 1000.0).roundToInt()).toString()
        event["video_id"] = mViewModel.videoId
        MobclickAgent.onEventObject(this, "Activity_videos_emain", event)

    }

    override fun onResume() {
        // The player resumes before the base class resume, and the timing period restarts below.
        findViewById<VideoDetailView>(R.id.video_main).getCurrentPlayer().onVideoResume(false)
        super.onResume()
        isPause = false
        startDate = Date()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Moves the manager's last listener back to being its current listener and clears the last
        // one before all videos are released.
        val listener = findViewById<VideoDetailView>(R.id.video_main).gsyVideoManager.lastListener()
        findViewById<VideoDetailView>(R.id.video_main).gsyVideoManager.setListener(listener)
        findViewById<VideoDetailView>(R.id.video_main).gsyVideoManager.setLastListener(null)
        GSYVideoManager.releaseAllVideos()
        if (mOrientationUtils != null)
            mOrientationUtils.releaseListener()

        // Release order: players, then the orientation listener, then SwitchUtil.
        SwitchUtil.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Passes the orientation helper so the player can go fullscreen on rotation.
            findViewById<VideoDetailView>(R.id.video_main).onConfigurationChanged(this, newConfig, mOrientationUtils, true, true)
        }
    }

    companion object {
        private const val REQUEST_PARAM_KEY = "requestParamKey"
        private const val REQUEST_PARAM_KEY_CAT_ID = "catId"

        /**
         * Shared-element name; it must match the name set on the player in initVideoBuilder.
         */
        private const val OPTION_VIEW = "optionView"
        /**
         * Launches with a shared-element transition from transitionView, passing the bean and
         * catId, then logs an open event with the bean id.
         */
        fun goThis(context: Context, activity: Activity,bean: VideoCacheBean, transitionView: View, catId: String) {
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, OPTION_VIEW)
            val navigator = Intent(context, VideoInfoActivity::class.java)
            navigator.putExtra(REQUEST_PARAM_KEY, bean)
            navigator.putExtra(REQUEST_PARAM_KEY_CAT_ID, catId)
            ActivityCompat.startActivity(context, navigator, options.toBundle())
            val event = HashMap<String, Any>()
            event["id"] = bean.id
            MobclickAgent.onEventObject(context, "Activity_video_info", event)
        }

        fun goThis(context: Context, videoId: String) {
            val navigator = Intent(context, VideoInfoActivity::class.java)
            // A bean with empty strings, 0 and isPlay false: playback is not cloned, and the
            // detail request later supplies the URL and title; catId is fixed to "1".
            navigator.putExtra(REQUEST_PARAM_KEY, VideoCacheBean("","",0,"",videoId,false))
            navigator.putExtra(REQUEST_PARAM_KEY_CAT_ID, "1")
            context.startActivity(navigator)
            val event = HashMap<String, Any>()
            event["id"] = videoId
            MobclickAgent.onEventObject(context, "Activity_video_info", event)
        }

    }

    /**
     * Comment-panel views assigned by initFindView, which runs from initView through
     * initCommentView; touching them earlier throws.
     */
    private lateinit var ivClose: ImageView
    private lateinit var tvCommentCount: TextView
    private lateinit var rvMain: RecyclerView
    private lateinit var etMain: EditText
    private lateinit var tvSend: TextView

    /**
     * List owned here and handed to CommentAdapter; setCommentData swaps its contents, so the
     * adapter keeps the same reference.
     */
    private var mCommentData: MutableList<VideoCommentRs>? = null
    private var mCommentAdapter: CommentAdapter? = null
    private fun initCommentView() {
        initFindView()
        initCommentRecycleView()
        initListener()
    }

    private fun initFindView() {
        ivClose = findViewById(R.id.iv_close)
        tvCommentCount = findViewById(R.id.tv_comment_count)
        rvMain = findViewById(R.id.rv_main_comment)
        etMain = findViewById(R.id.et_comment)
        tvSend = findViewById(R.id.tv_send)
    }

    private fun initCommentRecycleView() {
        mCommentData =   arrayListOf()
        mCommentData?.let {
        mCommentAdapter = CommentAdapter(it)
        }
        rvMain.layoutManager = LinearLayoutManager(mContext)
        mCommentAdapter?.let {
            // Inflated with rvMain as the layout parent but not attached; the adapter shows it
            // while the comment list is empty.
            with(LayoutInflater.from(mContext).inflate(R.layout.empty_order, rvMain, false)){
                this.findViewById<TextView>(R.id.tv_empty_text).setText("暂无评论,抢第一个沙发吧")
                it.setEmptyView(this)
            }
        }
        rvMain.adapter = mCommentAdapter
        mCommentAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val pos = mCommentData!!.get(position)
            // Replying: the tapped comment's id is stored as a tag on the input, and getParentId
            // reads it when sending.
            etMain.setTag(R.string.tagid_et_send,pos.id.toString()  )

            etMain.requestFocus()

            //弹出键盘
            val inputManager =
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus is requested first so the keyboard opens for the comment field.
            inputManager.showSoftInput(etMain, 2)
        }

    }

    private fun initListener() {
        initEditListener()
        initCloseListener()
        initSendCommentListener()
    }

    private fun initEditListener() {
        etMain.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setSendBtnEnable(s);
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    private fun initCloseListener() {
        ivClose.setOnClickListener {
            dismissComment()
        }
    }

    private fun dismissComment() {
        findViewById<View>(R.id.include_pop_comment).visibility = View.INVISIBLE

    }

    private fun setSendBtnEnable(s: Editable?) {
        // Send is enabled for any non-empty text, including spaces only; trimming happens only in
        // getUserSendContent.
        tvSend.isEnabled = s != null && s.length > 0

    }

    private fun initSendCommentListener() {

        // An empty tag means a top-level comment. Tapping the field again, or sending, drops any
        // pending reply target.
        etMain.setTag(R.string.tagid_et_send, "")
        etMain.setOnClickListener {
            etMain.setTag(R.string.tagid_et_send,"")
        }
        tvSend.setOnClickListener {
            // Sends the parent id, empty for a top-level comment, with the trimmed text; clearing
            // the field afterwards disables send through the text watcher.
            mViewModel.
            addComment(
                getParentId(),
                getUserSendContent()
            )
            etMain.setTag(R.string.tagid_et_send, "")
            etMain.setText("")
        }

    }

    fun setCommentData(commentData: List<VideoCommentRs>) {
        mCommentData?.clear()
        mCommentData?.addAll(commentData)
        mCommentAdapter?.notifyDataSetChanged()
        // The label shows the size of the fetched list.
        setCommentCount(commentData.size)

    }

    private fun getUserSendContent(): String {
        return etMain.text.toString().trim()
    }

    private fun getParentId(): String {
        // The tag is always a String in the shown code: empty, or a comment id.
        return etMain.getTag(R.string.tagid_et_send) as String
    }

    private fun setCommentCount(commentCount: Int) {
        // Example: 3 comments shows "评论 3"; 0 shows just "评论".
        tvCommentCount.text = if (commentCount > 0) "评论 " + commentCount + "" else "评论"
    }
}
