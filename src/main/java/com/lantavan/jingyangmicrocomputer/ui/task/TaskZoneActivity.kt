/*
 * Runs a daily five-step task in which each rewarded video counts as one step. The progress count
 * lives in the "show_ad_num" preferences under "show_ad_", and showView redraws the button, label
 * and StepView from it. A button tap shows a notice dialog, confirming it loads a reward video,
 * and that video's onReward raises the count and redraws. On the fifth reward the day is stored
 * and a countdown to midnight starts, while showView also clears a finished count whose stored day
 * is not today().
 */
package com.lantavan.jingyangmicrocomputer.ui.task

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.widget.Button
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.view.StepView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Calendar
import java.util.Locale

//任务专区
class TaskZoneActivity : MBaseActivity<TaskVm>() {

    override fun initViewModel(): TaskVm = getViewModel()
    override fun getLayoutResId(): Int {
       return R.layout.activity_task
    }

    override fun initData() {

    }

    /**
     * Listeners are set before showView so the first draw already reflects the stored count.
     */
    override fun initView() {
        setToolbarText("任务专区")
        initRecyleView()
        setListener()
        showView()
    }

    /**
     * Both arrays have five entries, matching the five-element progress arrays passed with them to
     * StepView.setData.
     */
    private val msg_eng = arrayOf("1/5", "2/5", "3/5", "4/5", "完成")
    private val msg_engTop = arrayOf("加油", "坚持", "厉害","棒极了", "获得奖励")

    private fun showView() {
        val sharedPreferences = getSharedPreferences("show_ad_num", Context.MODE_PRIVATE)
        var adNum = sharedPreferences.getInt("show_ad_", 0)
        // A count of 5 resets only when the stored day differs from today(). The default -1 means
        // a 5 with no stored day also resets, while a 5 stored today stays and falls to else.
        if (adNum == 5 && sharedPreferences.getInt("show_ad_day", -1) != today()) {
            sharedPreferences.edit().putInt("show_ad_", 0).commit()
            adNum = 0
        }
        // Finished steps get 100, the step in progress gets 50 and later ones 0, so count 3 gives
        // (100,100,50,0,0). Else catches 5 and any out-of-range value.
        when (adNum) {
            0 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "点击做任务"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：0/5"
                findViewById<StepView>(R.id.stv)
                    .setData(msg_eng, msg_engTop, intArrayOf(0,0,0,0,0))
            }
            1 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "完成1/5"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：1/5"
                findViewById<StepView>(R.id.stv)
                    .setData(msg_eng, msg_engTop, intArrayOf(50,0,0,0,0))
            }
            2 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "完成2/5"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：2/5"
                findViewById<StepView>(R.id.stv)
                    .setData(msg_eng, msg_engTop, intArrayOf(100,50,0,0,0))
            }
            3 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "完成3/5"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：3/5"
                findViewById<StepView>(R.id.stv)
                    .setData(msg_eng, msg_engTop, intArrayOf(100,100,50,0,0))
            }
            4 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "完成4/5"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：4/5"
                findViewById<StepView>(R.id.stv)
                    .setData(msg_eng, msg_engTop, intArrayOf(100,100,100,50,0))
            }
            else -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "任务已完成"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：5/5"
                findViewById<StepView>(R.id.stv)
                    .setData(msg_eng, msg_engTop, intArrayOf(100,100,100,100,100))
            }
        }
    }

    private fun setListener() {
        findViewById<Button>(R.id.tv_go_base_task).setOnClickListener{
            showDialog()
        }
        // Resets the count to 0 without clearing show_ad_day, then redraws.
        findViewById<TextView>(R.id.tv_score).setOnClickListener{
            val sharedPreferences = getSharedPreferences("show_ad_num", Context.MODE_PRIVATE)
            sharedPreferences.edit().putInt("show_ad_", 0).commit()
            showView()
        }
    }

    //点击做任务
    fun showDialog(){
        DialogHelper.showTitleMsgDialog(mContext, "【需要观看视频后，才可完成糖豆释放】\n" +
                "1.安康健康提醒您平台内发布的广告内容仅供参考（包括但不限于服务、投资、销售商品等），广告内容均由广告方自行提供，仅供参考，请您审慎判断。安康健康平台对其真实性、准确性、合法性不予保证，也不承担任何法律责任。\n" +
                "2.若您在平台内发现相关广告存在违规违法情况时，请主动联系安康健康工作人员进行处理，安康健康平台将不断进行优化。\n" +
                "最后，再次提示您，注意甄别真伪，谨防上当受骗。",
            object: DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    // Only an explicit true loads an ad; null and false do nothing.
                    if (t!=null && t){
                        showYouLiangAd()
                    }
                }
            })
    }

    /**
     * Replaced on every showYouLiangAd call; onADLoad reads whichever instance is current.
     */
    private var rewardVideoAD: RewardVideoAD? = null

    /**
     * Only creates and loads the ad; showing waits for the onADLoad callback.
     */
    private fun showYouLiangAd(){
        val adListener: RewardVideoADListener = object : RewardVideoADListener {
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

            // Counts 0 to 3 rise by one. At 4 the count becomes 5, today is recorded and the
            // countdown starts; a count already at 5 or beyond is left as it is.
            override fun onReward(map: Map<String, Any>) {
                val sharedPreferences = getSharedPreferences("show_ad_num", Context.MODE_PRIVATE)
                var adNum = sharedPreferences.getInt("show_ad_", 0)
                when (adNum) {
                    0 -> {
                        sharedPreferences.edit().putInt("show_ad_", 1).commit()
                    }
                    1,2,3 -> {
                        sharedPreferences.edit().putInt("show_ad_", adNum + 1).commit()
                    }
                    4 -> {
                        // Count and day are written in one commit, so showView's reset check sees
                        // both together.
                        sharedPreferences.edit().putInt("show_ad_", adNum + 1).putInt("show_ad_day", today()).commit()
                        initCountdown()
                    }
                }
                showView()
            }
            override fun onADClick() {
            }

            override fun onVideoComplete() {
            }

            override fun onADClose() {
            }

            // Failures are only logged; the count stays unchanged.
            override fun onError(adError: AdError) {
                val msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                    adError.errorCode, adError.errorMsg)
                Log.e("优量汇问题",msg)
            }
        }

        rewardVideoAD = RewardVideoAD(this, "YOUR_GDT_POS_ID", adListener,true)
        rewardVideoAD!!.loadAD()
    }

    //优量汇
    fun showGDTAd(rewardVideoAD: RewardVideoAD?){
        // Shows the ad only if it exists, has not been shown and is still valid; otherwise a toast
        // names which check failed.
        if (rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()){
                if (rewardVideoAD.isValid()) {
                    rewardVideoAD.showAD()
                } else {
                    showToastText( "激励视频广告已过期，请再次请求广告后进行广告展示！")
                }
            } else {
                showToastText( "此条广告已经展示过，请再次请求广告后进行广告展示！")
            }
        }else{
            showToastText( "成功加载广告后再进行广告展示！")
        }
    }


    private val mListDatas:MutableList<SugarList.coinlogs_data>  = ArrayList()

    private fun initRecyleView() {

    }

    private var countDownTimer: CountDownTimer? = null

    /**
     * Encodes the date as year*1000 + day-of-year. Since day-of-year is at most 366, different
     * days never collide; for example, day 45 of year Y gives Y*1000+45.
     */
    private fun today(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR)
    }

    //倒计时
    private fun initCountdown(){
        // The target is today's 23:59:59 local time. Milliseconds are kept from now, so at
        // 23:00:00.300 the remaining time ms is 3,599,000 minus 300, that is 3,598,700.
        var sdf = Calendar.getInstance()
        sdf.set(Calendar.HOUR_OF_DAY, 23)
        sdf.set(Calendar.MINUTE, 59)
        sdf.set(Calendar.SECOND, 59)
        var ms = sdf.timeInMillis - System.currentTimeMillis()
        countDownTimer = object : CountDownTimer(ms, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                var hour = millisUntilFinished / (1000 * 60 * 60)
                var minute = millisUntilFinished / (1000 * 60) % 60
                var second = millisUntilFinished / 1000 % 60
            }
            // Clears the count at the end of the day, but does not redraw the screen.
            override fun onFinish() {
                val sharedPreferences = getSharedPreferences("show_ad_num", Context.MODE_PRIVATE)
                sharedPreferences.edit().putInt("show_ad_", 0).commit()
            }
        }.start()

    }

    override fun startObserver() {

    }

    override fun onDestroy() {
        // Cancelling stops the midnight reset when the screen closes first; showView's day
        // comparison then resets the count on the next visit.
        countDownTimer?.cancel()
        super.onDestroy()
    }

}
