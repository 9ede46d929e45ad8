/*
 * Shows the user's running activity: the list of routes to pick, the current run's steps and
 * progress ring, the dialogs for helpers' assists, and rewarded videos that grant extra steps.
 * initData asks MineActivitiesVm for the routes, sign-up state and current run, and the observers
 * in startObserver push each result into the adapter or the views. A run result also triggers the
 * share-code and assist-tip requests. Three CountDownTimers are restarted from SharedPreferences
 * on each launch, so the state survives closing the screen: a 10-minute gap between videos, a
 * 30-minute step-sync window and the daily video limit. Step counts synced through the WeChat mini
 * program arrive later as an EventBus event.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent
import com.lantavan.jingyangmicrocomputer.entity.eventbus.WXStepDataResultEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.ActiviteLineListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunUserInfo
import com.lantavan.jingyangmicrocomputer.entity.rs.RunAssistRs
import com.lantavan.jingyangmicrocomputer.entity.rs.WxStepRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter.Activities_line_ListAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.progressbar.CircularProgressBar
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Calendar
import java.util.Locale
import kotlin.time.Duration.Companion.minutes

class ActiviteLineListActivity :
    MBaseActivity<MineActivitiesVm>() {
    /**
     * Backing list for mAdapter, which is built from it. The route observer clears and refills
     * this same list, then notifies the adapter, instead of assigning a new list.
     */
    val mData = mutableListOf<ActiviteLineListRs>()

    val mAdapter = Activities_line_ListAdapter(mData)

    private var rewardVideoAD: RewardVideoAD? = null

    var zlId = ""


    /**
     * Filled from runShareCodeRs.shareImage and handed to RunShareActivity by the invite button,
     * so it holds its initial value until that result arrives.
     */
    var scanUrl = ""

    private var nestedScrollView: NestedScrollView? = null
    /**
     * Screen Y of the scroll view. It is measured on the first scrollByDistance call and cached,
     * and 0 means it has not been measured yet.
     */
    private var nestedScrollViewTop = 0

    /**
     * String form of MyRunRs.id. It is null until the first run result, and "0" means the user has
     * not signed up, matching setDataView's id check.
     */
    private var runId: String? = null
    override fun initViewModel(): MineActivitiesVm = getViewModel()

    override fun getLayoutResId(): Int = R.layout.activity_activite_run

    /**
     * Argument passed to getMyRun and shown by showView when the sync dialog is declined. The code
     * here only reads it.
     */
    var mstep = 0
    override fun initView() {
        setToolbarText("选择路线")
        // A missing extra becomes an empty string.
        zlId = intent.getStringExtra(ZHULIID) ?: ""
        initRecyleView()
        setListener()

        nestedScrollView = findViewById(R.id.ns_sv)


        registerEventBus()
        cpb = findViewById(R.id.cpb_test)
        // Each flag lives in its own preference file under a key of the same name. initCountdown,
        // initCountdownStep, onReward and the EventBus handler write the same files.
        val sp: SharedPreferences = getSharedPreferences("is_cd", 0)
        val spTime: SharedPreferences = getSharedPreferences("origTime", 0)
        val run_ad: SharedPreferences = getSharedPreferences("run_ad_", 0)
        val stepTime: SharedPreferences = getSharedPreferences("step_time", 0)

        val step_time = stepTime.getLong("step_time", 0)
        val origTime = spTime.getLong("origTime", 0)
        val isCD = sp.getBoolean("is_cd", false)
        var num = run_ad.getInt("run_ad", 0)
        // Resets the daily video count once it is used up and the time of the fifth reward is not
        // today. For example, a fifth video on Monday stores run_ad=5 with Monday's time, and a
        // Tuesday launch finds isToday false and writes 0.
        if (num > 4 && !isToday(run_ad.getLong("run_ad_time", 0))) {
            run_ad.edit().putInt("run_ad", 0).apply()
            num = 0
        }

        // run_ad counts rewarded videos watched today. onReward raises it from 0 to 5 and
        // initCountdownDay, or a launch on a later day, resets it to 0, so a value above 4
        // means all five are used.
        if (num > 4) {
            findViewById<TextView>(R.id.tv_icon_1).setText("次数已完")
        } else {
            // is_cd is still true when a video cooldown was running as the screen closed.
            // Restarting from the stored start time resumes only the time that is left.
            if (isCD) {
                // 继续未结束的看视频倒计时
                initCountdown(origTime)
            }
        }

        // step_time is 0 before the first WeChat sync and again after the 30-minute step timer
        // ends, so the sync prompt appears in both cases.
        if (step_time.toInt() == 0) {
            // 弹框获取步数
            showDialogView(2)
        } else {
            mViewModel.getMyRun(0)
            // 刷新步数 分钟倒计时30分钟
            initCountdownStep(step_time)

        }
        //每日任务更新
        initCountdownDay()

    }

    private var wxStepRs: WxStepRs? = null

    /**
     * Opens the mini program through the WeChat SDK and returns at once. Any steps come back
     * separately as a WXStepDataResultEvent handled by onMessageEventStepDataResult.
     */
    private fun getWxStepsNum() {

        //-----微信小程序跳转
        val wxAppID = "YOUR_WX_APP_ID" // 填移动应用(App)的 AppId

        //获取到IWXAPI对象
        val api = WXAPIFactory.createWXAPI(this, wxAppID)

        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 填小程序原始id
        req.path = "pages-healthrun/pages/home?key1=value1" //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
        api.sendReq(req)
    }

    private fun setListener() {
        findViewById<Button>(R.id.bt_sumbit).setOnClickListener {
            // Only a runId of "0" shows the sign-up toast. A null runId compares unequal to 0 and
            // takes the else branch.
            if (runId?.toInt() == 0) {
                showToastText("您还没有报名跑步活动，请先去报名再来邀请！")
            } else {
                RunShareActivity.goThis(this, scanUrl)

            }
        }

        findViewById<Button>(R.id.vt_choose_line).setOnClickListener {
            // Takes the absolute screen position of the route section. scrollByDistance turns it
            // into an offset inside the scroll view.
            val location = IntArray(2)
            findViewById<View>(R.id.btn_choose_run).getLocationOnScreen(location)
            scrollByDistance(location[1])
        }

        findViewById<ConstraintLayout>(R.id.cl_show_).setOnClickListener {
            runId?.let { MineRewardActivity.goThis(this, it) }

        }

        findViewById<Button>(R.id.btn_up_num).setOnClickListener {
            if (runId?.toInt() == 0) {
                showToastText("请先去报名再来上报步数！")
            } else {
                // Uploads whatever step text is displayed: either finish_steps from setDataView or
                // the synced WeChat count from showView.
                mViewModel.uploadRunData(findViewById<TextView>(R.id.tv_action_sign).text.toString())

            }
        }

        findViewById<ConstraintLayout>(R.id.cl_get_num).setOnClickListener {
            // The label's text doubles as state. It reads "领取步数" only when no cooldown is running
            // and videos remain, shows the remaining time during a cooldown, and shows "次数已完"
            // after five videos.
            if (findViewById<TextView>(R.id.tv_icon_1).text == "领取步数") {
                showDialogView(1)
            } else {
                showToastText("看视频得步数有五次机会，如已用完，请明天再来吧！")
            }
        }
        findViewById<Button>(R.id.bt_).setOnClickListener {
            runId?.let { MyActiviteActivity.goThis(this, it) }
        }
        findViewById<TextView>(R.id.tv_refresh_step).setOnClickListener {
            showDialogView(2)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showView(it: String) {
        findViewById<TextView>(R.id.tv_action_sign).text = it
    }

    /**
     * dy is an absolute screen Y. Subtracting the scroll view's top gives the distance to scroll,
     * so a target at 1500 px below a view whose top is 200 px scrolls by 1300 px. Both fling and
     * smoothScrollBy receive that same value.
     */
    fun scrollByDistance(dy: Int) {
        if (nestedScrollViewTop == 0) {
            val location = IntArray(2)

            nestedScrollView?.getLocationOnScreen(location)

            val screenY = location[1]
            nestedScrollViewTop = screenY
        }

        val scroll = dy - nestedScrollViewTop
        nestedScrollView?.fling(scroll)
        nestedScrollView?.smoothScrollBy(0, scroll)
    }

    /**
     * Starts the three requests whose results arrive in the observers registered by startObserver.
     */
    override fun initData() {
        mViewModel.getLineList()
        mViewModel.getIsSignUp()
        mViewModel.getMyRun(mstep)
    }

    override fun startObserver() {
        mViewModel.line_listResult.observe(this@ActiviteLineListActivity) {
            // A null or empty route result is ignored, so the previous list stays on screen and
            // the empty view covers the case where nothing ever loaded.
            if (it == null || it.isEmpty()) {
                return@observe
            }
            mData.clear()
            mData.addAll(it)
            mAdapter.notifyDataSetChanged()
        }

        mViewModel.myRunRs.observe(this@ActiviteLineListActivity) {
            if (it != null) {
                // runId is set before the other calls, so the share, reward and upload handlers
                // see the current run.
                runId = it.id.toString()
                mViewModel.getRunQRCode(runId!!)
                setDataView(it)
                // A run id of 0 means not signed up, and the progress ring keeps its previous
                // value.
                if (it.id != 0) {
                    // The division is done in Double. For example, 3000 finished of 10000 gives
                    // 0.3, and the ring receives 30f.
                    val percentage = it.finish_steps.toDouble() / it.target_steps
                    cpb!!.progress = (percentage * 100).toFloat()

                }
            }

        }

        mViewModel.runInfoRs.observe(this@ActiviteLineListActivity) {
            if (it != null) {
                showYiZhuLiDialog(it)
            }
        }

        mViewModel.runAstRs.observe(this@ActiviteLineListActivity) {
            if (it != null) {
                showZhuLiDialog(it)
            }
        }

        mViewModel.runShareCodeRs.observe(this@ActiviteLineListActivity) {
            scanUrl = it.shareImage
        }



        mViewModel.isSignUp().observe(this) {

        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDataView(it: MyRunRs) {
        findViewById<TextView>(R.id.tv_action_sign).text = it.finish_steps.toString()
        findViewById<TextView>(R.id.tv_title).text = it.line_name
        if (it.id != 0) {
            findViewById<ConstraintLayout>(R.id.cl_is_application).visibility = View.GONE
            findViewById<TextView>(R.id.tv_c).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_get_num).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_show_).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_refresh_step).visibility = View.VISIBLE
            // Assist tips are requested only for a signed-up run.
            mViewModel.getAssistTips(it.id.toString())
        } else {
            findViewById<ConstraintLayout>(R.id.cl_is_application).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_c).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_refresh_step).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_get_num).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_show_).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
        }
    }

    private fun initRecyleView() {
        findViewById<RecyclerView>(R.id.rv_line).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_line).adapter = mAdapter
        // A click opens the route detail for the id at the clicked position in mData, the same
        // list the adapter shows.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            LineInfoActivity.goThis(this, mData[position].id.toString())
        }
        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.empty_order, null)
        emptyView.findViewById<TextView>(R.id.empty_tv_content).text = "这里什么都没有"
        // Shown by the adapter while mData has no items.
        mAdapter.setEmptyView(emptyView)
    }

    /**
     * @param type = 1  视频说明，= 2  获取步数提示
     */
    fun showDialogView(
        type: Int,
    ) {
        // Type 1 explains the video before the ad is loaded. Type 2 asks to sync steps from WeChat
        // and can also stack the rules dialog on top.
        when (type) {
            1 -> {
                DialogHelper.showTitleMsgDialog(
                    mContext,
                    "【需要观看视频后，才可领取步数】\n1.健康助手提醒您平台内发布的广告内容仅供参考（包括但不限于服务、投资、销售商品等），广告内容均由广告方自行提供，仅供参考，请您审慎判断。健康助手平台对其真实性、准确性、合法性不予保证，也不承担任何法律责任。\n" + "2.若您在平台内发现相关广告存在违规违法情况时，请主动联系健康助手工作人员进行处理，健康助手平台将不断进行优化。\n" + "最后，再次提示您，注意甄别真伪，谨防上当受骗。",
                    object : DialogHelper.ResultListener<Boolean> {
                        override fun onResult(bool: Boolean?) {
                            // Only an explicit confirmation loads the ad, and a null or false
                            // result does nothing.
                            if (bool == true) {
                                showYouLiangAd()
                            }
                        }
                    },
                )
            }

            2 -> {
                DialogHelper.showTitleMsgDialog(
                    mContext,
                    "【全民健康跑活动提示】\n" + "为了您的步数获取更加精准，健康助手平台提供跳转健康助手小程序获取更精准的步数，用于进行跑步活动。\n" + "获取的步数仅用于参加跑步活动，拒绝后将无法获取跑步数据，可能会影响您的跑步活动体验感。\n" + "首次获取跑步数据后，间隔30分钟弹窗提示再次获取数据，便于更新步数，上传步数功能！\n" + "若您想刷新步数可以手动点击刷新步数，来获取健康助手小程序最新的步数。",
                    object : DialogHelper.ResultListener<Boolean> {
                        override fun onResult(bool: Boolean?) {
                            // Both answers reload the run. Accepting also opens the mini program,
                            // while declining shows mstep as the step text instead.
                            if (bool == true) {
                                mViewModel.getMyRun(mstep)
                                getWxStepsNum()
                            } else {
                                showView(mstep.toString())
                                mViewModel.getMyRun(mstep)
                            }
                        }
                    },
                )
                val sp: SharedPreferences = getSharedPreferences("isShowRunGZ", MODE_PRIVATE)
                val isShow = sp.getBoolean("isShowRunGZ", true)
                // The rules dialog appears with every sync prompt until the user confirms it once.
                // That stores false, written with commit so it is saved before the call returns.
                if (isShow) {
                    DialogHelper.showRunGuiZe(mContext, object : DialogHelper.ResultListener<Boolean> {
                        override fun onResult(bool: Boolean?) {
                            if (bool == true) {
                                val editor = sp.edit()
                                editor.putBoolean("isShowRunGZ", false)
                                editor.commit()
                            }
                        }
                    })
                }
            }
        }
    }

    fun showYiZhuLiDialog(runUserInfos: List<RunUserInfo>) {
        // Opens one dialog per entry. Confirming one calls getAssistMessage for that entry's id
        // and reloads the run with that entry's steps as the argument.
        for (item in runUserInfos) {
            DialogHelper.showYiZhuLiDialog(
                this@ActiviteLineListActivity,
                item.avatar,
                item.user_nickname,
                item.steps,
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(bool: Boolean?) {
                        if (bool == true) {
                            mViewModel.getAssistMessage(item.id.toString())
                            mViewModel.getMyRun(item.steps)
                        }
                    }
                },
            )
        }
    }

    fun showZhuLiDialog(runUserInfos: List<RunAssistRs>) {
        // Opens one dialog per assist entry. Confirming calls setAssistance with that entry's id.
        for (item in runUserInfos) {
            DialogHelper.showZhuLiDialog(
                this@ActiviteLineListActivity,
                item.avatar,
                item.user_nickname,
                item.assist_steps,
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(bool: Boolean?) {
                        if (bool == true) {
                            mViewModel.setAssistance(item.id.toString())
                        }
                    }
                },
            )
        }
    }

    private fun showYouLiangAd() {
        // A new ad object is made on each request and kept in the field, so onADLoad can pass it
        // to showGDTAd. loadAD is asynchronous, and the ad is shown only once onADLoad fires.
        rewardVideoAD = RewardVideoAD(
            this@ActiviteLineListActivity,
            "YOUR_REWARD_VIDEO_POS_ID",
            object : RewardVideoADListener {
                override fun onADLoad() {
                    if (rewardVideoAD != null) {
                        showGDTAd(rewardVideoAD)
                    }
                }

                override fun onVideoCached() {}
                override fun onADShow() {}
                override fun onADExpose() {}
                // Reports the reward for the current run, then advances the daily count. Counts 0
                // to 3 become count+1 and start a 10-minute cooldown from now. For example, the
                // first video turns 0 into 1.
                override fun onReward(map: Map<String, Any>) {
                    mViewModel.getReward(runId!!)
                    val sp = getSharedPreferences("run_ad_", MODE_PRIVATE)
                    val currentTime = System.currentTimeMillis()

                    val savedQueueCount = sp.getInt("run_ad", 0)
                    if (savedQueueCount == 0){
                        val editor = sp.edit()
                        editor.putInt("run_ad", 1)
                        editor.apply()
                        initCountdown(currentTime)
                    }else if (savedQueueCount in 1..3){
                        val editor = sp.edit()
                        editor.putInt("run_ad", savedQueueCount + 1)
                        editor.apply()
                        initCountdown(currentTime)
                    }else if (savedQueueCount == 4){
                        // The fifth video stores 5 and its time, which initView later compares
                        // with today through isToday. It also marks the label as used up and
                        // restarts the day timer.
                        val editor = sp.edit()
                        editor.putInt("run_ad", savedQueueCount + 1)
                        editor.putLong("run_ad_time", currentTime)
                        editor.apply()
                        findViewById<TextView>(R.id.tv_icon_1).setText("次数已完")
                        initCountdownDay()
                    }
                }

                override fun onVideoComplete() {}
                override fun onADClick() {}
                override fun onADClose() {}
                // Load and show errors are only logged, so the label and count stay as they were.
                override fun onError(adError: AdError) {
                    val msg = String.format(
                        Locale.getDefault(),
                        "onError, error code: %d, error msg: %s",
                        adError.errorCode,
                        adError.errorMsg,
                    )
                    Log.e("优量汇问题", msg)
                }
            },
            true,
        )

        rewardVideoAD!!.loadAD()
    }

    fun showGDTAd(rewardVideoAD: RewardVideoAD?) {
        // Three checks run before showing the ad: it exists, it has not been shown yet, and it has
        // not expired. Each failure shows its own toast.
        if (rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) { // 广告展示检查2：当前 奖励激励广告 还没有展示过，请注意，一条广告只允许展示一次
                if (rewardVideoAD.isValid) { // 广告展示检查3：判断当前广告数据是否在有效期
                    rewardVideoAD.showAD()
                } else {
                    showToastText("激励视频广告已过期，请再次请求广告后进行广告展示！")
                }
            } else {
                showToastText("此条广告已经展示过，请再次请求广告后进行广告展示！")
            }
        } else {
            showToastText("成功加载广告后再进行广告展示！")
        }
    }

    /**
     * 初始化倒计时
     *
     * @param origTime   倒计时开始时的时间
     */
    @SuppressLint("CommitPrefEdits")
    private fun initCountdown(origTime: Long) {
        // 展示广告倒计时时长，单位毫秒
        // 展示广告开始时长
        val adShowTime = System.currentTimeMillis() - origTime
        // Cancelling first keeps two timers from writing the same label.
        cdTimer?.cancel()
        // Duration is 10 minutes minus the time since origTime. A cooldown started 4 minutes ago
        // runs 6 more minutes, and one older than 10 minutes gets a non-positive duration, so
        // onFinish runs right away and resets the label and flags.
        cdTimer = object : CountDownTimer((10.minutes.inWholeMilliseconds - adShowTime), 1000) {
            val sp: SharedPreferences = getSharedPreferences("is_cd", 0)
            val spTime: SharedPreferences = getSharedPreferences("origTime", 0)
            override fun onTick(millisUntilFinished: Long) {
                // 每秒执行一次
                val hour = millisUntilFinished / 1000 / 60 / 60
                val minute = millisUntilFinished / 1000 / 60 % 60
                // The label shows minutes and seconds only. For example, 365000 ms left gives
                // 6分5秒.
                val second = millisUntilFinished / 1000 % 60
                val content = minute.toString() + "分" + second + "秒"
                findViewById<TextView>(R.id.tv_icon_1).text = content

                // Every tick rewrites is_cd and origTime with synchronous commits, so a restart of
                // the screen can resume the same cooldown.
                val editor = sp.edit()
                editor.putBoolean("is_cd", true)
                editor.commit()

                val spOT = spTime.edit()
                spOT.putLong("origTime", origTime)
                spOT.commit()
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_icon_1).text = "领取步数"

                // Clears both flags so the next launch does not resume a finished cooldown.
                val editor = sp.edit()
                editor.putBoolean("is_cd", false)
                editor.commit()

                val spOT = spTime.edit()
                spOT.putLong("origTime", 0)
                spOT.commit()
            }
        }.start()
    }


    @SuppressLint("CommitPrefEdits")
    private fun initCountdownStep(origTime: Long) {
        // 距上次同步步数已过去的时长，单位毫秒
        val adShowTime = System.currentTimeMillis() - origTime
        stepTimer?.cancel()
        // Runs for 30 minutes minus the time since the last sync, so a sync 12 minutes ago leaves
        // 18 minutes. Ticks do nothing.
        stepTimer = object : CountDownTimer((30.minutes.inWholeMilliseconds - adShowTime), 1000) {
            val spStep: SharedPreferences = getSharedPreferences("step_time", 0)
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {

                // Zeroing step_time makes the next initView show the sync prompt again.
                val editor = spStep.edit()
                editor.putLong("step_time", 0)
                editor.commit()
            }
        }.start()
    }

    @SuppressLint("CommitPrefEdits")
    private fun initCountdownDay() {

        // 设置倒计时结束时间为今天的23:59:59
        val calendar = Calendar.getInstance()
        // Only hour, minute and second are set, so the target is 23:59:59 today in the device's
        // time zone. At 22:00 the timer runs about two hours.
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        val targetTimeMillis = calendar.timeInMillis

        // 获取当前时间的毫秒数
        val currentTimeMillis = System.currentTimeMillis()

        val sp = getSharedPreferences("run_ad_", MODE_PRIVATE)

        // 计算距离今天的23:59:59的倒计时毫秒数
        val countdownMillisUntilNextDay = targetTimeMillis - currentTimeMillis
        dayTimer?.cancel()
        // Cancelling the previous day timer lets onReward restart it without two timers running.
        dayTimer = object : CountDownTimer(countdownMillisUntilNextDay, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            /**
             * The daily counter is reset to 0 here, or by initView on a later day.
             */
            override fun onFinish() {
                // Resets both the label and the stored count, so all five videos are available
                // again.
                findViewById<TextView>(R.id.tv_icon_1).text = "领取步数"
                val editor = sp.edit()
                editor.putInt("run_ad", 0)
                editor.commit()
            }
        }.start()
    }

    private var cpb: CircularProgressBar? = null

    private var cdTimer: CountDownTimer? = null
    private var stepTimer: CountDownTimer? = null
    private var dayTimer: CountDownTimer? = null

    /**
     * Stops all three timers. The values they saved let the next initView resume them.
     */
    override fun onDestroy() {
        cdTimer?.cancel()
        stepTimer?.cancel()
        dayTimer?.cancel()
        super.onDestroy()
    }

    private fun isToday(time: Long): Boolean {
        // Compares year and day of year in the default time zone. A stored time of 0, when no
        // fifth reward was ever recorded, falls in 1970 and gives false.
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        return then[Calendar.YEAR] == now[Calendar.YEAR] &&
            then[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]
    }

    companion object {
        const val ZHULIID = ""
        fun goThis(context: Context, id: String) {
            val intent = Intent(context, ActiviteLineListActivity::class.java)
            // The route id travels under ZHULIID and is read back by initView.
            intent.putExtra(ZHULIID, id)
            context.startActivity(intent)
        }
    }

    private fun registerEventBus() {
        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    fun unRegisterEventBus() {
        // Unregisters only when registered, so calling it twice is harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventStepDataResult(wxStepDataResultEvent: WXStepDataResultEvent) {
        showToastText("微信步数已同步，上传步数请勿重复操作！")

        // Stores the sync time that initView uses to skip the prompt and to restart the 30-minute
        // step timer.
        val sp = getSharedPreferences("step_time", MODE_PRIVATE)
        val currentTime = System.currentTimeMillis()

        val editor = sp.edit()
        editor.putLong("step_time", currentTime)
        editor.commit()

        // The toast and timestamp happen even without step data. The displayed steps change only
        // when current_steps is present.
        if(wxStepDataResultEvent.stepRs != null){
            val steps = wxStepDataResultEvent.stepRs?.current_steps
            if (steps != null) {
                showView(steps)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshData(refreshSugarEvent: RefreshDataEvent) {
        // Reloads the run only when the event asks for it, using mstep as the argument.
        if (refreshSugarEvent.isRefresh) {
            mViewModel.getMyRun(mstep)
        }
    }

}
