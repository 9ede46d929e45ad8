/*
 * Shows the user's withdrawable balance and sends a withdrawal request through UserBalanceVm, but
 * only after a chain of checks passes. initView loads the withdrawal info, wires the click
 * listeners and registers with EventBus. startObserver copies the balance and the real-name and
 * WeChat-code flags into fields that the submit listener reads later. A RefreshDataEvent with
 * isRefresh set runs initView again, which reloads the info.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.balance

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.user.realname.RealNameActivity
import com.lantavan.jingyangmicrocomputer.ui.userSetting.uploadWXcode.UploadWXcodeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WithDrawalsActivity : MBaseActivity<UserBalanceVm>() {
    /**
     * Set from the observed user info and false until that info arrives, so a tap before then
     * opens the real-name dialog.
     */
    var isRealName = false
    var isWxCode = false
    var balance: String = ""


    override fun initViewModel(): UserBalanceVm {
        return getViewModel()
    }

    override fun initView() {
        setToolbarText("余额明细")
        initData()
        setListener()
        registerEventBus()
    }

    private fun setListener() {
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            val editText = findViewById<EditText>(R.id.editText)
            // The checks run in this order: a non-empty amount, real name, WeChat code, a balance
            // of at least 100, then an amount of at least half the balance. With a balance of 300,
            // an entry of 150 is submitted and 140 gets a toast.
            if (!editText.text.isNullOrEmpty()) {
                if (isRealName) {
                    if (isWxCode) {
                        val money = editText.text.toString().toDouble()
                        if (balance.toDouble() >= 100) {
                            if (money >= balance.toDouble() / 2)
                                mViewModel.goWithDrawals(money.toString())
                            else showToastText("只能提现余额的50%的整数倍")
                        } else
                            showToastText("提现余额不能小于100元")
                    } else
                        goNextNeedLogin(UploadWXcodeActivity::class.java)
                } else {
                    DialogHelper.showRealNameDialog(this, "请尽快完善您的身份信息，提交身份证件，以免影响您提现等功能使用", object : DialogHelper.ResultListener<Boolean> {
                        override fun onResult(t: Boolean?) {
                            // RealNameActivity opens only when the dialog reports true; false or
                            // null does nothing.
                            if (t == true) {
                                startActivity(Intent(mContext, RealNameActivity::class.java))
                            }
                        }
                    })
                }
            } else showToastText("提现金额不能为空！")

        }
        findViewById<TextView>(R.id.tv_guize).setOnClickListener {
            DialogHelper.showBalanceGuize(mContext)
        }
    }

    override fun initData() {
        mViewModel.withDrawalsInfo()
    }

    override fun startObserver() {
        mViewModel.userInfo.observe(this, Observer {
            if (it != null) {
                balance = it.balance
                findViewById<TextView>(R.id.tv_num).text = it.balance
                // Real name counts as done whenever id_card is non-empty.
                isRealName = !it.id_card.isNullOrEmpty()
                isWxCode = it.isWxCode
            }
        })
    }

    private fun registerEventBus() {
        // This guard matters because a refresh event calls initView again, and without it the
        // activity would be registered a second time.
        if (EventBus.getDefault().isRegistered(this)) return
        EventBus.getDefault().register(this)
    }

    fun unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshData(refreshSugarEvent: RefreshDataEvent) {
        if (refreshSugarEvent.isRefresh) {
            initView()
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_balance_withdrawals
}
