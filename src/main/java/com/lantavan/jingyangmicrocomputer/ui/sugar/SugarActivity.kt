/*
 * Shows the user's sugar-bean balance, daily figures and coin log list, and gates releasing the
 * pending amount behind a rewarded video ad and a countdown to the end of the day. Data flows from
 * SugarVm's sugarResult and sugarList LiveData into the header views and into the list that backs
 * the adapter. Pull-to-refresh, load-more and EventBus refresh events all hand work back to the
 * view model. The submit button acts only while its text is the "watch video to release" label,
 * which the countdown's onFinish writes. A rewarded ad that grants its reward releases coins,
 * reloads the page and restarts the countdown.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshSugarEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import kotlinx.android.synthetic.main.activity_sugar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.Locale

class SugarActivity : MBaseActivity<SugarVm>() {
    //激励广告
    private var rewardVideoAD: RewardVideoAD? = null
    /**
     * Holds the running countdown so that a new one, or onDestroy, can cancel it; at most one
     * timer is kept.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Backing list shared by reference with mListAdapter; startObserver replaces its contents
     * wholesale and then notifies the adapter.
     */
    private val mListDatas: MutableList<SugarList.coinlogs_data> = mutableListOf()
    private val mListAdapter = SugarItemAdapter(mListDatas)
    override fun getLayoutResId() = R.layout.activity_sugar
    override fun initViewModel() = viewModel<SugarVm>().value

    override fun initView() {
        setToolbarText("我的糖豆")
        initRecyleView()
        setListener()
        registerEventBus()
    }

    private fun setListener() {
        tv_guize.setOnClickListener {
            DialogHelper.showSugarGuize(mContext)
        }
        tv_sugar_release.setOnClickListener {
            startActivity(Intent(this,MineVipContextActivity::class.java))
        }
        // Clicks do nothing while the button shows the countdown; only the exact label set by the
        // countdown's onFinish opens the notice dialog.
        bt_sumbit.setOnClickListener {
            if (bt_sumbit.text.equals("观看视频释放")) {
                showDialog()
            }
        }

        tv_today_num.setOnClickListener {
            showAlertText("待释放金额，点击下方按钮释放")
        }
    }

    //弹出提示
    fun showDialog(){
        DialogHelper.showTitleMsgDialog(mContext,"【需要观看视频后，才可完成糖豆释放】\n" +
                "1.安康提醒您平台内发布的广告内容仅供参考（包括但不限于服务、投资、销售商品等），广告内容均由广告方自行提供，仅供参考，请您审慎判断。安康平台对其真实性、准确性、合法性不予保证，也不承担任何法律责任。\n" +
                "2.若您在平台内发现相关广告存在违规违法情况时，请主动联系安康工作人员进行处理，安康平台将不断进行优化。\n" +
                "最后，再次提示您，注意甄别真伪，谨防上当受骗。"
            ,object :DialogHelper.ResultListener<Boolean>{
                override fun onResult(t: Boolean?) {
                    // The ad is requested only when the dialog reports true; false or null does
                    // nothing.
                    if (t == true){
                        showYouLiangAd()
                    }

                }
            })
    }

    private fun initRecyleView() {
        mViewModel.setSmartLayout(srl_main, true)
        rv_sugar.layoutManager = LinearLayoutManager(mContext)
        rv_sugar.addItemDecoration(SpacesItemDecoration(mContext).setDefaultParam())
        rv_sugar.adapter = mListAdapter
        mViewModel.setSmartLayout(srl_main, true)
        // Refresh and load-more are both delegated to the view model.
        srl_main.setOnRefreshListener {
            mViewModel.onRefresh()
        }
        srl_main.setOnLoadMoreListener {
            mViewModel.onLoad()
        }
        setEmptyView(mListAdapter,rv_sugar,"这里什么都没有")
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        // A null sugarResult hides the submit button; any non-null result fills the header and
        // shows the button.
        mViewModel.sugarResult.observe(this) {
            it?.let {
                showData(it)
                bt_sumbit.visibility = View.VISIBLE
            } ?: run {
                bt_sumbit.visibility = View.GONE
            }
        }

        mViewModel.sugarList.observe(this) {
            // A null or empty log list leaves the previous rows and balance untouched, so this
            // observer only replaces the list and never empties it.
            if (!it?.coinlogs.isNullOrEmpty()){
                tv_score.text = it?.userCoin.toString()
                mListDatas.clear()
                // The !! holds because the guard above rules out a null list.
                mListDatas.addAll(it?.coinlogs!!)
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showData(rs: SugarRs?) {
        // Missing string fields fall back to "--"; today and yesterday go through toString() with
        // no fallback.
        tv_money_value.text = "您已在安康平台获得分红" + (rs?.add_balance ?: "--") + "元"
        tv_score.text = rs?.nowCoin ?: "--"
        tv_today_num.text = rs?.today.toString()
        tv_yesterday_num.text = rs?.yesterday.toString()
        tv_count_num.text = rs?.nowBalance ?: "--"
        // Only an explicit false starts the countdown; true or a null response leaves the button
        // text as it is.
        if (rs?.isRelease == false){
            initCountdown()
        }

    }
    private fun showYouLiangAd(){
        // Each call builds a new ad object that replaces any earlier one; the listener shows the
        // ad as soon as it loads.
        rewardVideoAD = RewardVideoAD(
            this,"YOUR_REWARD_VIDEO_POS_ID",
            object : RewardVideoADListener {
                override fun onADLoad() {
                    if (rewardVideoAD != null) {
                        showGDTAd(rewardVideoAD)
                    }
                }

                override fun onVideoCached() {
                }

                override fun onADShow() {

                }

                override fun onADExpose() {
                }

                // Reward is the only callback that changes data: it releases coins, reloads the
                // page and restarts the countdown, which puts the button back into its waiting
                // state.
                override fun onReward(map: Map<String, Any>) {
                    mViewModel.releaseCoin()
                    mViewModel.onRefresh()
                    initCountdown()
                }

                override fun onADClick() {
                }

                override fun onVideoComplete() {
                }

                override fun onADClose() {
                }

                // Load or play errors are only logged; the user sees no message.
                override fun onError(adError: AdError) {
                    Log.e("优量汇问题", String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.errorCode, adError.errorMsg)
                    )
                }
            }, true
        )
        rewardVideoAD!!.loadAD()
    }


    /**
     * 展示广点通激励广告
     */
    fun showGDTAd(rewardVideoAD: RewardVideoAD?) {
        // Checks run in order: missing ad, already shown, then expired; each failure only shows a
        // toast asking for a new request.
        if (rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                if (rewardVideoAD.isValid()) {//广告在播放时效内可以展示
                    rewardVideoAD.showAD()
                } else {
                    showToastText(
                        "激励视频广告已过期，请再次请求广告后进行广告展示！")
                }
            } else {
                showToastText(
                    "此条广告已经展示过，请再次请求广告后进行广告展示！")
            }
        } else {
            showToastText(
                "成功加载广告后再进行广告展示！")
        }
    }


    /**
     * 计算到今晚还剩多久并倒计时
     */
    private fun initCountdown(){
        // Targets 23:59:59 of the current day in the default time zone, keeping the current
        // millisecond field; at 22:00:00.000 the span is 7,199,000 ms.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

// 计算距离23:59:59的剩余时间
        val timeRemainingMillis = calendar.getTimeInMillis() - System.currentTimeMillis()

        val countDownTimer = object : CountDownTimer(timeRemainingMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: 7,199,000 ms left gives 1 hour, 119 % 60 = 59 minutes and 7199 % 60 =
                // 59 seconds, shown as 1时59分59秒后释放.
                val hours = millisUntilFinished / (60 * 60 * 1000)
                val minutes = (millisUntilFinished / (60 * 1000)) % 60
                val seconds = (millisUntilFinished / 1000) % 60
                bt_sumbit.text ="${hours}时${minutes}分${seconds}秒后释放"
            }

            override fun onFinish() {
                // 定时器结束时的操作
                bt_sumbit.text ="观看视频释放"
            }
        }
        // Cancelling the previous timer first keeps two timers from writing the button text at
        // once, since both showData and onReward can start one.
        mCountDownTimer?.cancel()
        mCountDownTimer = countDownTimer
        countDownTimer.start()
    }

    //注册EventBus
    private fun registerEventBus() {
        // The guard keeps repeated calls from registering twice, which EventBus rejects with an
        // exception.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    // 解注册
    fun unRegisterEventBus() {
        // 解注册
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        // Stopping the timer here keeps onTick and onFinish from touching views after the activity
        // is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshSugar(refreshSugarEvent: RefreshSugarEvent) {
        // Events with isRefresh false are ignored; the Subscribe annotation delivers events on the
        // main thread.
        if (refreshSugarEvent.isRefresh){
            mViewModel.onRefresh()
        }
    }
}
