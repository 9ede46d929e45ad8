/*
 * Shows one video's detail page: a player at the top, like, favorite, comment and share controls,
 * a comment panel and a paged list of further videos. A caller starts it through goThis, which
 * puts a VideoCacheBean and a category id into the intent. initView reads those first, because the
 * player setup depends on the bean, then wires the player, header listeners, the video list and
 * the comment panel. initData asks the view model for the video detail, and startObserver routes
 * each LiveData result into the views. Playback starts from the bean's URL, from a cloned play
 * state, or from the detail response once it arrives. Like and favorite counts are changed on
 * screen locally at the same moment the matching view model request is made.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.vedio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Parcelable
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.video.VideoDetailView
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.constant.HuoShanConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexActivity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.HuoshanUtils
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.WxShareUtil
import com.lantavan.jingyangmicrocomputer.util.video.SwitchUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_video_info.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The view model comes from Koin in initViewModel and is reached as mViewModel in every handler
 * below.
 */
class VideoInfoActivity : MBaseActivity<VideoInfoVm>() {

    /**
     * Assigned in initBundle from the launching intent. initView calls initBundle before
     * initVideoPlay, which reads this bean at once.
     */
    private lateinit var mVideoCacheBean: VideoCacheBean
    /**
     * Set by onPause and cleared by onResume. onConfigurationChanged forwards rotation to the
     * player only while this is false.
     */
    private var isPause: Boolean = false
    /**
     * Becomes true in onPrepared and is never reset. Before the first prepare, configuration
     * changes are not passed to the player.
     */
    private var isPlay: Boolean = false
    /**
     * Set once the 500 ms delayed surface setup has run. If the detail response arrives later,
     * playVideoIfNotHaveCache uses this flag to know it must start playback itself. If the
     * response arrives earlier, it only sets up the player and leaves the start to the delayed
     * block.
     */
    private var isDelayedStartDone: Boolean = false

    /**
     * Created with rotation disabled, and enabled only from onPrepared according to the player's
     * isRotateWithSystem setting.
     */
    lateinit var mOrientationUtils: OrientationUtils

    override fun initViewModel(): VideoInfoVm {
        return getViewModel<VideoInfoVm>()
    }

    override fun initView() {
        initBundle()

        initVideoPlay()

        setListener()

        initHotVideo()
        initCommentView()
    }

    /**
     * Backing list shared with mAdapter. The hot video observer appends each loaded page to it,
     * and with refresh turned off nothing ever clears it.
     */
    private val mHotVideData = mutableListOf<VideoListRs>()
    val mAdapter = VideoAdapter(mHotVideData)

    private fun initHotVideo() {

        // The srl_main layout is set to load more only. Each new page reaches the list through
        // getHotVideoResult.
        mViewModel.setSmartLayout(
            findViewById(R.id.srl_main),
            loadMore = true,
            refresh = false
        )

        mAdapter.setCheckListener(object : VideoAdapter.CheckListener {

            // Opens another detail page for the tapped video. It passes that item's player view as
            // the shared transition element and keeps the current category id.
            override fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView) {
                goThis(
                    this@VideoInfoActivity,
                    this@VideoInfoActivity,
                    VideoCacheBean(
                        bean.video_title,
                        bean.more,
                        0,
                        bean.thumbnail,
                        bean.id.toString(),
                        false
                    ),
                    play, mViewModel.getCatId()
                )
                // Closes this page, so the new detail page replaces it instead of being stacked on
                // top of it.
                finish()
            }

        })


        rv_hot_video.layoutManager = LinearLayoutManager(this)
        rv_hot_video.adapter = mAdapter

        setAdapterClickChindren()

    }

    private fun setAdapterClickChindren() {

        // Only clicks on these three child views reach the listener below. The item body click
        // goes through the adapter's own CheckListener instead.
        mAdapter.addChildClickViewIds(
            R.id.cb_collect,
            R.id.cb_top,
            R.id.iv_item_more
        )

        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.cb_collect -> {
                    onClickCollect(adapter, view, i)
                }
                R.id.cb_top -> {
                    onClickTop(adapter, view, i)
                }
                R.id.iv_item_more -> {
                    onClickMore(adapter, i)
                }
                else -> {}
            }

        }
    }

    /**
     * Opens the share dialog for the tapped list item, using its id and title, not those of the
     * video playing on this page.
     */
    private fun onClickMore(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        val rs = adapter.getItem(position) as VideoListRs

        val videoId = rs.id
        val videoName = rs.video_title
        H5JumpUtils.showVideoShareDiaglog(mContext, videoId.toString(), videoName)

    }

    /**
     * The CheckBox has already toggled by the time the click arrives, so isChecked is the new
     * state. Example: with post_like 5, checking gives 6, set_like(1) and doLike. Unchecking from
     * 0 leaves the count at 0 and still calls cancelLike. Unlike the header button, this path does
     * not check login first.
     */
    private fun onClickTop(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val rs = adapter.getItem(position) as VideoListRs

        val checked = (view as CheckBox).isChecked

        val videoId = rs.id

        if (checked) {
            rs.post_like += 1
            rs.set_like(1)

            mViewModel.doLike(videoId.toString())
        } else {
            if (rs.post_like > 0) {
                rs.post_like -= 1
            }
            rs.set_like(0)

            mViewModel.cancelLike(videoId.toString())
        }

        updateAdapter()
    }

    /**
     * Same pattern as onClickTop, applied to post_favorites. The count is changed locally and
     * doCollect or cancelCollect is called with the item id.
     */
    private fun onClickCollect(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val rs = adapter.getItem(position) as VideoListRs

        val checked = (view as CheckBox).isChecked

        val videoId = rs.id

        if (checked) {
            rs.post_favorites += 1
            rs.set_favorites(1)

            mViewModel.doCollect(videoId.toString())
        } else {
            if (rs.post_favorites > 0) {
                rs.post_favorites -= 1
            }
            rs.set_favorites(0)
            mViewModel.cancelCollect(videoId.toString())

        }

        updateAdapter()
    }

    /**
     * Redraws the whole list, because the click handlers change the item objects in place.
     */
    private fun updateAdapter() {
        mAdapter.notifyDataSetChanged()
    }

    private fun setListener() {
        // Runs only inside the login check callback. The count is parsed back from the button text
        // that setInfoview wrote from post_like. Example: text "12" becomes "13" when checked.
        // When unchecked, "0" stays "0". These no-argument view model calls carry no id, unlike
        // the list handlers.
        cb_video_top.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(
                mContext
            ) {
                val countLike = cb_video_top.text.toString().toInt()
                if (cb_video_top.isChecked) {
                    mViewModel.doLike()
                    cb_video_top.text = (countLike + 1).toString()

                } else {
                    mViewModel.cancelLike()
                    cb_video_top.text = if (countLike > 0) (countLike - 1).toString() else "0"
                }
            }

        }
        // Mirrors the like button, applied to the favorites count that setInfoview wrote from
        // post_favorites.
        cb_video_collect.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(
                mContext
            ) {
                val countLike = cb_video_collect.text.toString().toInt()
                if (cb_video_collect.isChecked) {
                    mViewModel.doCollect()
                    cb_video_collect.text = (countLike + 1).toString()
                } else {
                    mViewModel.cancelCollect()
                    cb_video_collect.text = if (countLike > 0) (countLike - 1).toString() else "0"
                }
            }

        }

        // After the login check passes, opens the comment panel that is included in this layout.
        tv_comment.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(
                mContext
            ) {
                showCommentPop()
            }

        }

        setShareListener()

    }


    private fun setShareListener() {
        tv_share_timeline.setOnClickListener {
            onShareTimeLine()
        }

        tv_share_weixin.setOnClickListener {
            onShareWx()
        }
    }

    private fun onShareTimeLine() {
        shareWeixin(1)
    }

    private fun onShareWx() {
        shareWeixin(0)
    }

    /**
     * shareType 0 comes from onShareWx and 1 from onShareTimeLine. If the detail has not loaded
     * yet, the method returns without sharing or logging anything.
     */
    private fun shareWeixin(shareType: Int) {
        val rs = mViewModel.getInfoRes().value ?: return

        val videoId = rs.id

        val videoName = rs.video_title

        WxShareUtil.shareWebUrl(
            mContext,
            AppConstant.H5Names.VideoDetail.getShareTitle(),
            videoName,
            H5JumpUtils.getVideoShareUrl(videoId.toString()),
            shareType
        )

        // setParams is applied to the shared HuoShanConstant.Activity_share object itself before
        // it is logged. It uses the same title and URL as the share, plus a channel label chosen
        // by shareType.
        HuoshanUtils.onEvent(
            HuoShanConstant.Activity_share.apply {
                setParams(
                    AppConstant.H5Names.VideoDetail.getShareTitle(),
                    videoName,
                    H5JumpUtils.getVideoShareUrl(videoId.toString()),
                    if (shareType == 0) "微信" else "朋友圈",
                    "视频分享"
                )
            }
        )
    }

    /**
     * The panel is shown and hidden only through visibility. dismissComment sets it back to
     * INVISIBLE.
     */
    fun showCommentPop() {
        include_pop_comment.visibility = View.VISIBLE
    }

    /**
     * Rotation stays off here until onPrepared decides whether to enable it.
     */
    private fun initVideoPlay() {
        mOrientationUtils = OrientationUtils(this, video_main) // 屏幕切换方向辅助类
        mOrientationUtils.isEnable = false
        initVideoBuilder()
    }

    private fun initVideoBuilder() {

        // 隐藏标题.
        val titleTextView = video_main.titleTextView
        titleTextView.visibility = View.GONE

        // 返回按钮, 点击关闭页面.
        val imageView = video_main.backButton
        imageView.visibility = View.VISIBLE
        imageView.setOnClickListener {
            finish()
        }

        //设置旋转
        mOrientationUtils = OrientationUtils(this, video_main)

        //默认关闭旋转
        mOrientationUtils.isEnable = false

        // This branch continues a video that was already playing. SwitchUtil configures this
        // player with the bean's URL and copies over the existing play state, then the manager
        // resumes. Otherwise the player is set up only when the bean carries a URL. An empty URL
        // is left to playVideoIfNotHaveCache.
        if (mVideoCacheBean.isPlay()) {
            SwitchUtil.optionPlayer(
                video_main, mVideoCacheBean.getVideoUrl(),
                true, mVideoCacheBean.title
            )
            SwitchUtil.clonePlayState(video_main)
            GSYVideoManager.onResume(false)
        } else {
            if (mVideoCacheBean.getVideoUrl().isNotEmpty()) {
                video_main.setUp(
                    mVideoCacheBean.getVideoUrl(),
                    true,
                    mVideoCacheBean.title
                )
            }
        }

        //是否可以滑动调整
        video_main.setIsTouchWiget(true)

        // onPrepared enables rotation and marks the video as playing. onQuitFullscreen returns the
        // screen to portrait.
        video_main.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                mOrientationUtils.setEnable(video_main.isRotateWithSystem)
                isPlay = true
            }

            override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                if (mOrientationUtils != null) {
                    mOrientationUtils.backToProtVideo()
                }
            }

        })

        // The fullscreen button first rotates the screen through mOrientationUtils, then opens the
        // player in a window fullscreen.
        video_main.fullscreenButton
            .setOnClickListener {
                //直接横屏
                mOrientationUtils.resolveByClick()
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                video_main.startWindowFullscreen(this, true, true)
            }

        // After 500 ms the surface is attached and isDelayedStartDone is set. A fresh start
        // happens here only when no play state is being continued, because the continued case has
        // already resumed in the branch above.
        video_main.postDelayed({
            video_main.setSurfaceToPlay()
            isDelayedStartDone = true
            if (!mVideoCacheBean.isPlay()) {
                //没有接续的播放状态时直接开始播放
                video_main.startPlayLogic()
            }
        }, 500)

        //自定义view支持转场动画要设置.
        ViewCompat.setTransitionName(video_main, OPTION_VIEW)


        // The inquiry action in the detail player opens ExpertsServiceIndexActivity.
        video_main.setClickListener(object : VideoDetailView.ClickListener {
            override fun clickInquiry() {
                goNext(ExpertsServiceIndexActivity::class.java)
            }

        })
    }

    /**
     * The intent must carry a VideoCacheBean under REQUEST_PARAM_KEY. Both goThis methods put one
     * there. The category id falls back to "1" when it is absent.
     */
    private fun initBundle() {
        mVideoCacheBean = intent.getParcelableExtra<Parcelable>(
            REQUEST_PARAM_KEY
        ) as VideoCacheBean
        mViewModel.setVideoId(mVideoCacheBean.getId())

        mViewModel.setCatId(intent.getStringExtra(REQUEST_PARAM_KEY_CAT_ID) ?: "1")
    }

    /**
     * Only the detail is requested here. The comment list is requested again after each successful
     * comment.
     */
    override fun initData() {
        mViewModel.requestInfo()
    }

    /**
     * All observers are bound to this activity's lifecycle. A successful comment shows a toast and
     * reloads the comment list, and that reload then reaches setCommentData.
     */
    override fun startObserver() {
        with(mViewModel) {
            getInfoRes().observe(this@VideoInfoActivity) { t -> setInfoview(t) }

            getAddCommentResult().observe(this@VideoInfoActivity) {
                showToastText("回复成功!!")
                mViewModel.requestCommentList()
            }
            getVideoCommentResult().observe(this@VideoInfoActivity) { t -> setCommentData(t) }

            // Each result is appended rather than replacing the list, which fits the
            // load-more-only setup.
            getHotVideoResult().observe(this@VideoInfoActivity) { list ->
                mHotVideData.addAll(list)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The header counts written here are what the like and favorite click handlers later parse and
     * adjust. The checked states come from is_like and is_favorites being 1.
     */
    private fun setInfoview(info: VideoDetailRs) {
        playVideoIfNotHaveCache(info)

        tv_title.text = info.video_title
        tv_count.text = "${info.post_hits}次播放"
        tv_date.text = info.create_time
        cb_video_top.text = info.post_like.toString()
        cb_video_collect.text = info.post_favorites.toString()
        tv_comment.text = info.comment_count.toString()

        cb_video_top.isChecked = info.is_like() == 1
        cb_video_collect.isChecked = info.is_favorites() == 1
    }

    private fun playVideoIfNotHaveCache(info: VideoDetailRs) {
        // Runs on every detail response, but only sets up the player when the launching bean had
        // no URL, as with the id-only goThis. If the delayed start has already run, playback is
        // started here.
        if (mVideoCacheBean.getVideoUrl().isEmpty()) {
            video_main.setUp(
                info.more,
                false, info.video_title
            )
            if (isDelayedStartDone) {
                video_main.startPlayLogic()
            }
        }
    }

    /**
     * First returns the screen to portrait. If the player is in window fullscreen,
     * backFromWindowFull leaves it and the back press ends there. Otherwise the page closes as
     * usual.
     */
    override fun onBackPressed() {
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Pauses whichever player is current, which may be the fullscreen one, and records the pause
     * for onConfigurationChanged.
     */
    override fun onPause() {
        video_main.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    /**
     * Resumes the current player without seeking and clears the pause flag.
     */
    override fun onResume() {
        video_main.currentPlayer.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Restores the manager's previous listener and clears the saved one before all videos are
        // released. After that, the orientation listener and SwitchUtil's state are released.
        video_main.gsyVideoManager.setListener(video_main.gsyVideoManager.lastListener())
        video_main.gsyVideoManager.setLastListener(null)

        GSYVideoManager.releaseAllVideos()
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener()
        }
        SwitchUtil.release()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation is handed to the player only after the first prepare and while the page is not
        // paused.
        if (isPlay && !isPause) {
            video_main.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true)
        }
    }

    //region 评论相关

    private var mCommentAdapter: CommentAdapter? = null

    /**
     * Created in initCommentRecycleView and shared with CommentAdapter. setCommentData replaces
     * its contents in place, so the adapter keeps the same list.
     */
    private var mCommentData: MutableList<VideoCommentRs>? = null

    private fun initCommentView() {
        initFindView()

        initCommentRecycleView()

        initListener()
    }

    /**
     * These views are found in initFindView, which initCommentView runs before the RecyclerView
     * setup and the listeners that use them.
     */
    private lateinit var ivClose: ImageView
    private lateinit var tvCommentCount: TextView
    private lateinit var rvMain: RecyclerView
    private lateinit var etMain: EditText
    private lateinit var tvSend: TextView

    private fun initFindView() {
        ivClose = findViewById(R.id.iv_close)
        tvCommentCount = findViewById(R.id.tv_comment_count)
        rvMain = findViewById(R.id.rv_main_comment)
        etMain = findViewById(R.id.et_comment)
        tvSend = findViewById(R.id.tv_send)
    }

    private fun initCommentRecycleView() {
        mCommentData = ArrayList()
        mCommentAdapter = CommentAdapter(mCommentData!!)

        rvMain.layoutManager = LinearLayoutManager(mContext)

        // When the comment list is empty, the adapter shows the inflated empty_order layout with
        // its text replaced.
        mCommentAdapter?.setEmptyView(
            LayoutInflater.from(mContext).inflate(R.layout.empty_order, rvMain, false).apply {
                findViewById<TextView>(R.id.tv_empty_text).apply {
                    text = "暂无评论,抢第一个沙发吧"
                }
            })

        rvMain.adapter = mCommentAdapter
        // Tapping a child view inside a comment stores that comment's id in the input field's tag,
        // so the next send replies to it. Focus and the keyboard then move to the field.
        mCommentAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val id = mCommentData!![position].id
            etMain.setTag(R.string.tagid_et_send, id.toString())
            etMain.requestFocus()

            (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(etMain, 0x2)
        }
    }

    private fun initListener() {
        initEditListener()
        initCloseListener()
        initSendCommentListener()
    }

    private fun initEditListener() {
        etMain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                setSendBtnEnable(s)
            }
        })
    }

    private fun initCloseListener() {
        ivClose.setOnClickListener {
            dismissComment()
        }
    }

    private fun dismissComment() {
        include_pop_comment.visibility = View.INVISIBLE
    }

    /**
     * Enables send whenever the raw text is not empty. getUserSendContent trims the text only when
     * it is sent.
     */
    private fun setSendBtnEnable(s: Editable?) {
        tvSend.isEnabled = s != null && s.isNotEmpty()
    }

    private fun initSendCommentListener() {

        // An empty tag means a top-level comment. Tapping the field again, or sending, resets the
        // target to top level.
        etMain.setTag(R.string.tagid_et_send, "")

        etMain.setOnClickListener {
            etMain.setTag(R.string.tagid_et_send, "")
        }

        // Sends with the tagged parent id and the trimmed text, then resets to a top-level target.
        // Clearing the text also disables the send button through afterTextChanged.
        tvSend.setOnClickListener {

            mViewModel.addComment(getParentId(), getUserSendContent())
            etMain.setTag(R.string.tagid_et_send, "")

            etMain.setText("")
        }
    }

    /**
     * The count shown comes from the size of the list that was returned.
     */
    fun setCommentData(commentData: List<VideoCommentRs>) {
        mCommentData?.clear()
        mCommentData?.addAll(commentData)
        mCommentAdapter?.notifyDataSetChanged()

        //评论数量
        setCommentCount(commentData.size)
    }

    private fun getUserSendContent() = etMain.text.toString().trim()

    /**
     * Every value set under this tag is a String, either an empty one or a comment id, so the cast
     * matches what the handlers store.
     */
    private fun getParentId(): String {
        val tag: Any = etMain.getTag(R.string.tagid_et_send)
        return tag as String
    }

    private fun setCommentCount(commentCount: Int) {
        // Example: 3 comments give "评论 3", and 0 comments show the label alone.
        tvCommentCount.text = if (commentCount > 0) "评论 $commentCount" else "评论"
    }

    //endregion

    companion object {

        /**
         * Intent extra keys shared by goThis and initBundle.
         */
        private const val REQUEST_PARAM_KEY = "requestParamKey"

        private const val REQUEST_PARAM_KEY_CAT_ID = "catId"

        /**
         * Transition name given to both the launching view and video_main, so the scene transition
         * can match the two.
         */
        private const val OPTION_VIEW = "optionView"

        /**
         * Starts this page with a shared element transition from transitionView, then logs the
         * visit event with the bean's id.
         */
        fun goThis(
            context: Context,
            activity: Activity,
            bean: VideoCacheBean,
            transitionView: View,
            catId: String
        ) {
            // 使用ActivityOptionsCompat.makeSceneTransitionAnimation，并把要过渡的View和过渡名称传进去.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                transitionView,
                OPTION_VIEW
            )
            val intent = Intent(context, VideoInfoActivity::class.java)
                .apply {
                    // The bean travels as a Parcelable, and initBundle casts it back to
                    // VideoCacheBean.
                    putExtra(REQUEST_PARAM_KEY, bean as Parcelable)
                    putExtra(REQUEST_PARAM_KEY_CAT_ID, catId)
                }

            ActivityCompat.startActivity(context, intent, options.toBundle())

            HuoshanUtils.onEvent(
                HuoShanConstant.Activity_video_info.apply {
                    setParam(
                        bean.getId()
                    )
                }
            )
        }

        /**
         * Opens the page from a video id only, with no transition and category "1". Every bean
         * field except the id is blank, so the player is set up later from the detail response.
         */
        fun goThis(
            context: Context,
            videoId: String
        ) {

            var mIntent = Intent(context, VideoInfoActivity::class.java)

            mIntent.putExtra(
                REQUEST_PARAM_KEY, VideoCacheBean(
                    "",
                    "",
                    0,
                    "",
                    videoId,
                    false
                ) as Parcelable
            )

            mIntent.putExtra(REQUEST_PARAM_KEY_CAT_ID, "1")

            context.startActivity(mIntent)

            // Logs the same visit event as the other goThis, using the given id.
            HuoshanUtils.onEvent(
                HuoShanConstant.Activity_video_info.apply {
                    setParam(
                        videoId
                    )
                }
            )
        }
    }

    /**
     * Layout that provides the synthetic views used throughout, including video_main and the
     * comment panel.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_video_info
    }


}
