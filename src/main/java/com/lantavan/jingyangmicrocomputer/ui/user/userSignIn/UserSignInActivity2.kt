/*
 * Drives a daily check-in screen where the reward is claimed by watching a rewarded video ad. The
 * isSign LiveData sets whether the water drop is visible and redraws the seven-step progress.
 * Tapping the drop opens a disclaimer dialog. Confirming it creates and loads the ad, a successful
 * load shows it, and the reward callback asks the view model to sign. The sign-result observer
 * then sets isSgin and reveals the drop, and closing the ad plays the collect animation a second
 * later only if isSgin is already true by then.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.userSignIn

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.IsSignInModel
import com.lantavan.jingyangmicrocomputer.entity.rs.WaterModel
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.sugar.SugarActivity2
import com.lantavan.jingyangmicrocomputer.ui.view.StepView
import com.lantavan.jingyangmicrocomputer.ui.view.WaterFlake
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent

import java.util.ArrayList
import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

class UserSignInActivity2 : MBaseActivity<UserSignInVm>() {
    /**
     * Set only from a true sign result and never reset, so it stays true for the life of the
     * activity; onADClose reads it to decide whether to play the collect animation.
     */
    var isSgin : Boolean = false
    /**
     * Seven day labels, one per step of the StepView; they pair index by index with msg_eng1 and
     * the flag array.
     */
    private val msg_eng =
        arrayOf("第1天", "第2天", "第3天", "第4天", "第5天", "第6天", "第7天")
    /**
     * Per-day point labels shown under each step; the seventh day carries the larger bonus.
     */
    private val msg_eng1 = arrayOf("+2", "+2", "+2", "+2", "+2", "+2", "+10")

    override fun initViewModel(): UserSignInVm {
        // Koin resolves the view model lazily through the delegate, so reading vm here is what
        // creates it.
        val vm by viewModel<UserSignInVm>()
        return vm
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_sign_in2
    }

    override fun initView() {
        setToolbarText("打卡")
        setListener()
        // A single drop labelled +2 is the only item the WaterFlake gets; mModelList is already
        // initialised here because field initialisers run at construction, before initView.
        val model = WaterModel("+2")
        mModelList.add(model)
        mWaterFlake = findViewById(R.id.mWaterFlake)
        // Tapping a drop starts the ad flow through the disclaimer dialog rather than signing
        // directly.
        mWaterFlake!!.setOnWaterItemListener { showDialog() }
        mWaterFlake!!.setModelList(mModelList,findViewById(R.id.view_get_score))
    }


    override fun initData() {

    }

    private fun setListener() {
        findViewById<View>(R.id.view_show_sugar).setOnClickListener {
            var intent = Intent(this, SugarActivity2::class.java)
            startActivity(intent)

        }

        findViewById<View>(R.id.view_get_score).setOnClickListener {
            var intent = Intent(this, TdsygzActivity::class.java)
            startActivity(intent)
        }
    }
    override fun startObserver() {
        // Each sign-status emission updates both the drop visibility and the seven-step progress.
        mViewModel.isSign.observe(this) { it: IsSignInModel ->
            setSignWaterView(it)
        }

        mViewModel.signResult.observe(this) {
            // it!! throws on a null value; a false result leaves isSgin and the drop untouched.
            if (it!!) {
                isSgin = it
                mWaterFlake?.setVisibility(View.VISIBLE)
                // Records one analytics event per successful sign result.
                MobclickAgent.onEvent(this, "Activity_mine_sign");
            }
        }
    }

    private fun setSignWaterView(model: IsSignInModel) {
        // The drop is shown only once today's sign-in is recorded.
        if (model.`is_sign`) {
            mWaterFlake?.setVisibility(View.VISIBLE)
        } else {
            mWaterFlake?.setVisibility(View.GONE)
        }
        // Progress per day step: finished days 100, the current day 50
        var flagList = when (model.days) {
            0 -> {
                intArrayOf(
                    0, 0, 0, 0,
                    0, 0, 0
                )
            }
            1 -> {
                intArrayOf(
                    50, 0, 0, 0,
                    0, 0, 0
                )
            }
            2 -> {
                intArrayOf(
                    100, 50, 0, 0,
                    0, 0, 0
                )
            }
            3 -> {
                intArrayOf(
                    100, 100, 50, 0,
                    0, 0, 0
                )
            }
            4 -> {
                intArrayOf(
                    100, 100, 100, 50,
                    0, 0, 0
                )
            }
            5 -> {
                intArrayOf(
                    100, 100, 100, 100,
                    50, 0, 0
                )

            }
            6 -> {
                intArrayOf(
                    100, 100, 100, 100,
                    100, 50, 0
                )

            }

            7 -> {
                intArrayOf(
                    100, 100, 100, 100,
                    100, 100, 50
                )

            }
            else -> {
                intArrayOf(
                    100, 100, 100, 100,
                    100, 100, 100
                )

            }
        }

        // All three arrays have seven entries, one per step.
        findViewById<StepView>(R.id.stv).setData(
            msg_eng,
            msg_eng1,
            flagList
        )
    }
    /**
     * Kept in a field so the load callback can reach the instance being created; each
     * showYouLiangAd call replaces it with a new ad.
     */
    private var rewardVideoAD: RewardVideoAD? = null
    private var mWaterFlake: WaterFlake? = null
    val mModelList: MutableList<WaterModel> = ArrayList()
    fun showDialog(){
        DialogHelper.showTitleMsgDialog(mContext,
            "【需要观看视频后，才可完成糖豆释放】\n" +
                    "1.示例健康提醒您平台内发布的广告内容仅供参考（包括但不限于服务、投资、销售商品等），广告内容均由广告方自行提供，仅供参考，请您审慎判断。示例健康平台对其真实性、准确性、合法性不予保证，也不承担任何法律责任。\n" +
                    "2.若您在平台内发现相关广告存在违规违法情况时，请主动联系示例健康工作人员进行处理，示例健康平台将不断进行优化。\n" +
                    "最后，再次提示您，注意甄别真伪，谨防上当受骗。",
            object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    // Only an explicit true starts the ad; null or false does nothing.
                    if (t!==null&&t) {
                        showYouLiangAd()
                    }
                }
            })
    }

    private fun showYouLiangAd(
    ) {

            rewardVideoAD = RewardVideoAD(
                this,
                "YOUR_GDT_POS_ID",
                object : RewardVideoADListener {
                    override fun onADLoad() {
                        // The field is read here because the callback runs after the constructor
                        // has returned and the assignment has completed.
                        if (rewardVideoAD != null)
                            showGDTAd(rewardVideoAD)
                    }

                    override fun onVideoCached() {}
                    override fun onADShow() {}
                    override fun onADExpose() {}
                    override fun onReward(map: Map<String, Any>) {
                        // Signing is triggered only from the reward callback, not from load, show
                        // or close.
                        mViewModel.sign()
                    }

                    override fun onADClick() {}
                    override fun onVideoComplete() {}
                    override fun onADClose() {
                        // isSgin is set by the signResult observer, so the collect animation runs
                        // only if that result arrived before the ad closed; it then posts
                        // showCollect(true) to run 1000 ms later.
                        if (isSgin) {
                            val handler = Handler()
                            handler.postDelayed(
                                {
                                    if( mWaterFlake!=null)
                                    {
                                        mWaterFlake?.showCollect(true)

                                    }

                                },
                                1000)

                        }
                    }

                    override fun onError(adError: AdError) {
                        val msg = String.format(
                            Locale.getDefault(),
                            "onError, error code: %d, error msg: %s",
                            adError.errorCode,
                            adError.errorMsg
                        )
                        // Errors are only logged; the user sees no toast and the drop is not
                        // collected.
                        Log.e("优量汇问题", msg)
                    }
                },
                true
            )

            // Loading is asynchronous; the ad is displayed later from onADLoad through showGDTAd.
            rewardVideoAD!!.loadAD()
        }
     /**
      * Shows the ad only if it exists, has not been shown yet and is still valid; each failing
      * check shows its own toast instead, so one ad object is shown at most once.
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
}
