/*
 * Shows the user's sugar-bean balances and lets them release beans by watching up to three reward
 * videos. initData calls getSugar, and the sugarResult observer fills the counters through
 * showData, which also redraws task progress through showView. Tapping the task button opens a
 * disclaimer dialog. Confirming it loads a reward video, which is shown once loaded; the reward
 * callback calls getSugarExchange. The exchange observer redraws progress from play_count and,
 * when coins were released, calls getSugar again, so the two observers feed each other.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarExchangeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.view.StepView
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import java.util.Locale

class SugarActivity2 : MBaseActivity<SugarVm>() {
    override fun initViewModel(): SugarVm {
        // viewModel() returns a lazy delegate, and reading value resolves the Koin-provided
        // instance at once.
        return viewModel<SugarVm>().value
    }

    override fun initView() {
        setToolbarText("我的糖豆")
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "糖豆明细"
        findViewById<TextView>(R.id.tv_right).setTextColor(resources.getColor(R.color.white))
        setListener()
        ImageLoader.loadImg(
            findViewById<ImageView>(R.id.iv_bg),
            "https://file.example/88bca202307101715477030.jpg",
            R.drawable.ic_banner_default_error
        )
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_guize).setOnClickListener { v: View? ->
            DialogHelper.showSugarGuize(mContext)
        }
        findViewById<TextView>(R.id.tv_sugar_release).setOnClickListener { v: View? ->
            startActivity(Intent(this@SugarActivity2, MineVipContextActivity::class.java))
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener { v: View? ->
            startActivity(
                Intent(
                    this@SugarActivity2,
                    SugarLogActivity::class.java
                )
            )
        }
        // The button only opens the confirmation dialog; no ad is requested until the user
        // confirms.
        findViewById<Button>(R.id.tv_go_base_task).setOnClickListener {
            showDialog()
        }

        findViewById<TextView>(R.id.tv_today_num).setOnClickListener {
            showAlertText("待释放金额，点击任务按钮释放")
        }
    }

    fun showDialog() {
        DialogHelper.showTitleMsgDialog(
            mContext,
            "【需要观看视频后，才可完成糖豆释放】\n1.健康小助手提醒您平台内发布的广告内容仅供参考（包括但不限于服务、投资、销售商品等），广告内容均由广告方自行提供，仅供参考，请您审慎判断。健康小助手平台对其真实性、准确性、合法性不予保证，也不承担任何法律责任。\n" +
                    "2.若您在平台内发现相关广告存在违规违法情况时，请主动联系健康小助手工作人员进行处理，健康小助手平台将不断进行优化。\n" +
                    "最后，再次提示您，注意甄别真伪，谨防上当受骗。",
            object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(result: Boolean?) {
                    // The result is nullable, so only an explicit true starts the ad; a cancel or
                    // a null result does nothing.
                    if (result == true) {
                        showYouLiangAd()
                    }
                }
            })
    }

    override fun initData() {
        mViewModel.getSugar()
    }

    override fun startObserver() {
        mViewModel.sugarResult.observe(
            this,
            Observer<SugarRs?> { result: SugarRs? ->
                if (result == null) {
                    // With a null result showData still runs, so every field shows "--" and
                    // progress is left as it was.
                    showData(result)

                } else {
                    showData(result)
                    // nowCoin is parsed as a number: "9.5" shows the hint and "10" does not.
                    if (result.nowCoin.toDouble() < 10) {
                        showToastText("暂无可释放额度，赶快去赚糖豆吧！")
                    }
                }

            })
        mViewModel.sugarExchangeRs.observe(this) { result: SugarExchangeRs? ->
            if (result != null) {
                showView(result.play_count)
                // Only a positive coin counts as a release; getSugar is then called again so the
                // balances show the new amounts.
                if (result.coin > 0) {
                    showToastText("释放成功！")
                    mViewModel.getSugar()
                }

            }
        }
    }

    private val mListDatas: MutableList<SugarList.coinlogs_data> = ArrayList()
    /**
     * These two label arrays and the values built in showView are matched by index, one entry per
     * step of the three-step StepView.
     */
    private val msg_eng = arrayOf("1/3", "2/3", "完成")
    private val msg_engTop = arrayOf("坚持", "棒极了", "获得奖励")
    private fun showView(play_count: Int) {
        // Each branch sets the button and counter text and returns one progress value per step.
        // For example, play_count 2 gives 100, 50, 0: the first step is full and the second is
        // half.
        val values = when (play_count) {
            0 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "点击做任务"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：0/3"
                intArrayOf(0, 0, 0)
            }

            1 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "完成1/3"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：1/3"
                intArrayOf(50, 0, 0)
            }

            2 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "完成2/3"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：2/3"
                intArrayOf(100, 50, 0)
            }

            3 -> {
                findViewById<Button>(R.id.tv_go_base_task).text = "任务已完成"
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：3/3"
                // No branch sets isEnabled back to true, so once disabled the button stays
                // disabled for this activity instance.
                findViewById<Button>(R.id.tv_go_base_task).isEnabled = false
                intArrayOf(100, 100, 50)
            }

            else -> {
                // Any count other than 0 to 3, including a negative one, lands here and fills all
                // three steps.
                findViewById<Button>(R.id.tv_go_base_task).text = "任务已完成"
                findViewById<Button>(R.id.tv_go_base_task).isEnabled = false
                findViewById<TextView>(R.id.tv_ad_num).text = "已完成：3/3"
                intArrayOf(100, 100, 100)
            }
        }
        findViewById<StepView>(R.id.stv).setData(msg_eng, msg_engTop, values)
    }

    /**
     * A null result falls back to "--" in every text field.
     */
    private fun showData(result: SugarRs?) {
        findViewById<TextView>(R.id.tv_money_value).text =
            "您已在健康小助手平台获得分红" + (result?.add_balance ?: "--") + "元"
        findViewById<TextView>(R.id.tv_score).text = result?.nowCoin ?: "--"
        findViewById<TextView>(R.id.tv_today_num).text = result?.today?.toString() ?: "--"
        findViewById<TextView>(R.id.tv_yesterday_num).text = result?.yesterday?.toString() ?: "--"
        findViewById<TextView>(R.id.tv_count_num).text = result?.creative_glod ?: "--"
        // Progress is redrawn only when a result exists.
        result?.play_count?.let { showView(it) }
    }

    /**
     * Held in a field so the load callback can reach the instance that was built around it.
     */
    private var rewardVideoAD: RewardVideoAD? = null

    // 优量汇激励视频广告
    private fun showYouLiangAd() {
        // Each confirmation builds a new instance and replaces the previous one in the field.
        rewardVideoAD = RewardVideoAD(
            this, "YOUR_REWARD_VIDEO_POS_ID", object : RewardVideoADListener {
                override fun onADLoad() {
                    // The ad is shown as soon as it finishes loading, going through the checks in
                    // showGDTAd.
                    rewardVideoAD?.let { showGDTAd(it) }
                }

                override fun onVideoCached() {}
                override fun onADShow() {}
                override fun onADExpose() {}
                override fun onReward(map: Map<String, Any>) {
                    // The release request is made only after the reward callback fires. Its result
                    // arrives through the sugarExchangeRs observer.
                    mViewModel.getSugarExchange()
                }

                override fun onADClick() {}
                override fun onVideoComplete() {}
                override fun onADClose() {}
                // Errors are only logged, so the user gets no message when an ad fails.
                override fun onError(adError: AdError) {
                    Log.e(
                        "优量汇问题",
                        String.format(
                            Locale.getDefault(),
                            "onError, error code: %d, error msg: %s",
                            adError.errorCode,
                            adError.errorMsg
                        )
                    )
                }
            }, true
        )
        // The field is assigned before loading starts, so onADLoad finds it set.
        rewardVideoAD!!.loadAD()
    }

    fun showGDTAd(rewardVideoAD: RewardVideoAD?) {
        // The checks run in order: missing ad, ad already shown, then expired ad. Each failure
        // shows a toast and nothing is played.
        if (rewardVideoAD == null) {
            showToastText("成功加载广告后再进行广告展示！")
            return
        }
        if (rewardVideoAD.hasShown()) {
            showToastText("此条广告已经展示过，请再次请求广告后进行广告展示！")
            return
        }
        if (rewardVideoAD.isValid) {
            //判断广告是否有效
            rewardVideoAD.showAD()
        } else {
            showToastText("激励视频广告已过期，请再次请求广告后进行广告展示！")
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_sugar2
    }
}
