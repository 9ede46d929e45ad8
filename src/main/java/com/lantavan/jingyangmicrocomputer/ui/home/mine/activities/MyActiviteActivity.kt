/*
 * Shows one user's enrollment in a step-goal activity and lets them share it or open its line.
 * goThis passes an id that initView reads back, and initData asks the view model for the run info.
 * startObserver handles both results: run info sets the status, requests a share code, and fills
 * the texts, progress bar and two lists. The share-code result is stored for the submit button. A
 * separate path shows a notice dialog, then loads a rewarded video ad, and a reward starts a
 * ten-minute timer.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.CountDownTimer
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Ranking
import com.lantavan.jingyangmicrocomputer.entity.rs.RunUser
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter.MyRunInfoImgAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter.MyRunInfoRankingAdapter
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.ceil

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MyActiviteActivity : MBaseActivity<MineActivitiesVm>() {

    /**
     * The id read from the launching intent. It is sent both to getMyRunInfo and to getRunQRCode.
     */
    var runId = ""
    private var nestedScrollView : NestedScrollView? = null
    private var progressBar : ProgressBar? = null
    /**
     * Each adapter is built over one of these lists, so initRecyleView refills them in place
     * rather than replacing them; a new list would not reach the adapter.
     */
    var mImgData : MutableList<RunUser> = mutableListOf()
    var mRanklingData : MutableList<Ranking> = mutableListOf()
    var mImgAdapter = MyRunInfoImgAdapter(mImgData)
    var mRankingAdapter = MyRunInfoRankingAdapter(mRanklingData)
    private var rewardVideoAD: RewardVideoAD? = null
    /**
     * Set from the run info; 2 greys out the view and blocks sharing in the submit handler.
     */
    private var runStatus = 0
    private var scanUrl = ""
    /**
     * The progress bar width in pixels, known only after layout.
     */
    private var with = 0 // 進度條的長度
    private var runlineId = 0
    companion object{
        const val LINEID = ""

        /**
         * Stores id under LINEID, and initView reads it back under the same key.
         */
        fun goThis(context: Context, id: String){
            val intent = Intent(context, MyActiviteActivity::class.java)
            intent.putExtra(LINEID, id)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): MineActivitiesVm = getViewModel()

    override fun initView() {
        // toString turns a missing extra into the text "null" instead of failing.
        runId = intent.getStringExtra(LINEID).toString()
        setToolbarText("我的活动")
        setListener()
        nestedScrollView = findViewById(R.id.ns_sv)
        progressBar = findViewById(R.id.progress_bar)
    }

    private fun setListener() {
        findViewById<Button>(R.id.bt_sumbit).setOnClickListener{
            // Until the share-code result arrives, sharing uses whatever scanUrl held before.
            when(runStatus){
                2 -> showToastText("活动已结束，请重新报名后再邀请好友助力！")
                else -> RunShareActivity.goThis(this, scanUrl)
            }
        }
        findViewById<TextView>(R.id.tv_go_order).setOnClickListener {
            LineInfoActivity.goThis(this, runlineId.toString())
        }
    }

    override fun initData() {
        mViewModel.getMyRunInfo(runId)
    }

    override fun startObserver() {
        mViewModel.runShareCodeRs.observe(this) {
            scanUrl = it.shareImage
        }
        // A null emission is ignored. Each non-null one requests a fresh share code and redraws
        // the screen.
        mViewModel.myRunInfoRs.observe(this){
            if(it != null){
                runStatus = it.status
                mViewModel.getRunQRCode(runId)
                showView(it)
                initRecyleView(it)
            }
        }
    }

    /**
     *  数据展示
     */
    private fun showView(myRunInfoRs: MyRunInfoRs) {
        runlineId = myRunInfoRs.run_line_id
        // progressBar
        var progressNum : Double = myRunInfoRs.finish_steps.toDouble() / myRunInfoRs.target_steps
        // The ratio becomes a whole percent rounded up. For example, 3333 of 10000 steps gives
        // 33.33, so the bar shows 34. A target of 0 with 0 finished gives NaN, which toInt turns
        // into 0.
        progressBar?.progress =  ceil(progressNum * 100).toInt()
        // This must follow the progress assignment, because the layout listener reads the bar's
        // current progress.
        setProgressView()
        findViewById<TextView>(R.id.tv_run_act_title).text =  myRunInfoRs.line_name
        findViewById<TextView>(R.id.tv_run_title).text = myRunInfoRs.status_title // 活动状态
        findViewById<TextView>(R.id.tv_day_com).text = myRunInfoRs.days_completed.toString()//完成天数
        findViewById<TextView>(R.id.tv_pawn_coin).text = myRunInfoRs.pawn_coin.toString()//押金
        findViewById<TextView>(R.id.tv_c).text = myRunInfoRs.status_desc
        findViewById<TextView>(R.id.tv_finish_steps).text = myRunInfoRs.finish_steps.toString()
        findViewById<TextView>(R.id.tv_user_num).text = "${myRunInfoRs.runUserNum}人"
        findViewById<TextView>(R.id.tv_target_steps).text =  myRunInfoRs.target_steps.toString() //目标步数
        findViewById<TextView>(R.id.tv_reward_coin).text =  myRunInfoRs.reward_coin.toString() //奖励
        ImageLoader.loadImg(findViewById(R.id.tv_act_bg), myRunInfoRs.status_icon)
        // Status 2 turns the bar and the step, day, deposit and reward numbers grey and swaps in a
        // different marker icon.
        if (myRunInfoRs.status == 2) {
            progressBar!!.progressTintList = ColorStateList.valueOf(Color.parseColor("#999999"))

            ImageLoader.loadImg(findViewById(R.id.iv_run_ic),R.mipmap.ic_weidabiao)
            findViewById<TextView>(R.id.tv_finish_steps).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.tv_target_steps).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.tv_day_com).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.tv_pawn_coin).setTextColor(Color.parseColor("#999999"))
            findViewById<TextView>(R.id.tv_reward_coin).setTextColor(Color.parseColor("#999999"))
        }
    }

    /**
     * 起跑线 長度
     */
    private fun setProgressView() {
        // The bar has no width until it is laid out, so the work waits for the next global layout.
        // The listener then removes itself, so it runs only once per call.
        progressBar!!.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    progressBar!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    with = progressBar!!.width
                    val maxVlaue =  progressBar!!.max      //最大进度
                    val progress = progressBar!!.progress   // 当前进度

                    val value1 =  BigDecimal(progress.toDouble().toString())
                    val value2 =  BigDecimal(maxVlaue.toDouble().toString())
                    // The quotient is kept to two decimal places and rounds half-even. So progress
                    // 25 of max 100 gives 0.25, and pValue becomes 25.
                    val bigVlaue =  value1.divide(value2, 2, RoundingMode.HALF_EVEN )
                    // Multiplying back by 100 gives a whole percent that matches the bar's
                    // progress when max is 100.
                    val pValue: Int = (bigVlaue.toDouble() * 100).toInt()

                    // The width is divided as a float. A width of 1080 px gives a step of 10.8,
                    // and a width of 1099 px gives 10.99.
                    val fWidth: Float = with / 100f
                    // The marker moves right by percent times one hundredth of the width, less 0.7
                    // of its own left offset. With a width of 1000, pValue 34 and a left of 50,
                    // that is 340 − 35 = 305 px.
                    val curMarginLeft: Float = fWidth * pValue-findViewById<ImageView>(R.id.iv_run_ic).left*0.7.toFloat()
                    findViewById<ImageView>(R.id.iv_run_ic).translationX = curMarginLeft
                }
            })
    }



    private fun initRecyleView(myRunInfoRs: MyRunInfoRs) {
        // Clearing before adding stops a repeated emission from stacking old entries.
        mImgData.clear()
        mImgData.addAll(myRunInfoRs.runUserList)
        mImgAdapter.notifyDataSetChanged()
        mRanklingData.clear()
        mRanklingData.addAll(myRunInfoRs.rankingList)
        mRankingAdapter.notifyDataSetChanged()
        val spacesItemDecoration = SpacesItemDecoration(this);
        // The first list scrolls horizontally, and the second uses the default vertical layout.
        findViewById<RecyclerView>(R.id.rv_line).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_line).adapter = mImgAdapter
        findViewById<RecyclerView>(R.id.rv_line).addItemDecoration(SpacesItemDecoration(mContext, 0).setParam(R.color.divider_color
            ,spacesItemDecoration.dip2px(0f),0f,0F))
        findViewById<RecyclerView>(R.id.rv_line2).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_line2).adapter = mRankingAdapter
        findViewById<RecyclerView>(R.id.rv_line2).addItemDecoration(SpacesItemDecoration(mContext).setDefaultParam())
    }

    /**
     * The ad is loaded only after the user accepts the notice.
     */
    fun showDialog(){
        DialogHelper.showTitleMsgDialog(mContext,"【需要观看视频后，才可领取步数】" +
                "\n1.健步助手提醒您平台内发布的广告内容仅供参考" +
                "（包括但不限于服务、投资、销售商品等），" +
                "广告内容均由广告方自行提供，仅供参考，请您审慎判断。" +
                "健步助手平台对其真实性、准确性、合法性不予保证，" +
                "也不承担任何法律责任。" +
                "\n2.若您在平台内发现相关广告存在违规违法情况时，" +
                "请主动联系健步助手工作人员进行处理，健步助手平台将不断进行优化。" +
                "\n最后，再次提示您，注意甄别真伪，谨防上当受骗。",object : DialogHelper.ResultListener<Boolean>{
            override fun onResult(t: Boolean?) {
                // A null result counts as a decline.
                if(t ?: false){
                    showYouLiangAd()
                }
            }
        })
    }

    private fun showYouLiangAd() {
        // The listener is attached when the ad is built. Loading starts only with loadAD below,
        // and display waits for the onADLoad callback.
        rewardVideoAD = RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", object :
            RewardVideoADListener {
            override fun onADLoad() {
                rewardVideoAD?.apply {
                    // The field is passed rather than the receiver, so showGDTAd does its own null
                    // check.
                    showGDTAd(rewardVideoAD)
                }
            }

            override fun onVideoCached() {

            }

            override fun onADShow() {

            }

            override fun onADExpose() {

            }

            // The reward is the only callback that acts on the result, and it starts the
            // countdown.
            override fun onReward(map: Map<String, Any>) {
                initCountdown()
            }

            override fun onADClick() {

            }

            override fun onVideoComplete() {

            }

            override fun onADClose() {

            }

            // Load and display failures are shown to the user as a toast with the SDK's code and
            // message.
            override fun onError(adError: AdError) {
                val str = String.format(
                    Locale.getDefault(), "onError, error code: %d, error msg: %s",
                    adError.errorCode, adError.errorMsg
                )
                showToastText(str)
            }
        }, true)
        rewardVideoAD?.loadAD()
    }

    /**
     * The checks run in order: the ad must exist, must not have been shown yet and must still be
     * valid. Each failure gives its own toast instead of a call to showAD.
     */
    fun showGDTAd(rewardVideoAD: RewardVideoAD?) {
        if (rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                if (rewardVideoAD.isValid) {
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

    private fun initCountdown() {
        // The total is 1 × 10 × 60 × 1000 = 600000 ms, or ten minutes, with a tick every 1000 ms.
        // Both callbacks are empty.
        val countDownTimer: CountDownTimer = object : CountDownTimer(
            1L * 10 * 60 * 1000,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {}
        }
        countDownTimer.start()
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(dpValue: Float): Int {
        val scale: Float = mContext.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at a
        // density of 2.75 gives 27.5 + 0.5 = 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }


    override fun getLayoutResId(): Int = R.layout.activity_my_activite
}
