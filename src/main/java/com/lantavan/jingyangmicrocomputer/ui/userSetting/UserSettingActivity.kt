/*
 * Builds the user settings screen and wires each row to its action. initView sets the toolbar
 * title and the logout button, then sets up the cache row, the version row, the navigation rows
 * and the logout button's visibility. initData asks the view model for withdrawal info, and
 * startObserver updates the real-name and pay-password labels from the view model's userInfo.
 * Logging out goes through a confirm dialog, then the view model, then result code 18 before the
 * screen closes.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserUnRegisterActivity
import com.lantavan.jingyangmicrocomputer.ui.message.MessageCenterActivity
import com.lantavan.jingyangmicrocomputer.ui.user.changePassword.ChangePasswordActivity
import com.lantavan.jingyangmicrocomputer.ui.user.changePassword.ChangePayPasswordActivity
import com.lantavan.jingyangmicrocomputer.ui.user.realname.RealNameActivity
import com.lantavan.jingyangmicrocomputer.ui.userSetting.uploadWXcode.UploadWXcodeActivity
import com.lantavan.jingyangmicrocomputer.util.DataCleanManager
import com.umeng.analytics.MobclickAgent

import org.koin.androidx.viewmodel.ext.android.viewModel

class UserSettingActivity : MBaseActivity<UserSettingVm>() {

    override fun initViewModel(): UserSettingVm {
        // The Koin viewModel() call returns a lazy delegate, and reading value resolves the
        // instance at once.
        return viewModel<UserSettingVm>().value
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "设置"
        findViewById<TextView>(R.id.bt_logout).setOnClickListener {
            showLogoutAlert()
        }

        initCacheView()
        initCheckVersion()
        setOutherListener()
        initLogoutButtonStatus()
    }

    /**
     * The logout button shows only while UserState reports a login. INVISIBLE hides the button but
     * keeps its space in the layout.
     */
    private fun initLogoutButtonStatus() {
        if (UserState.isLogin()) {
            findViewById<TextView>(R.id.bt_logout).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.bt_logout).visibility = View.INVISIBLE
        }
    }

    /**
     * Every row calls goNextNeedLogin except the about row, which calls goNext.
     */
    private fun setOutherListener() {
        findViewById<LinearLayout>(R.id.ll_go_notify).setOnClickListener {
            goNextNeedLogin(MessageCenterActivity::class.java)
        }

        findViewById<TextView>(R.id.ll_about_mine).setOnClickListener {
            goNext(AboutMineActivity::class.java)
        }

        findViewById<TextView>(R.id.ll_un_register).setOnClickListener {
            goNextNeedLogin(UserUnRegisterActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_go_change_passwd).setOnClickListener {
            goNextNeedLogin(ChangePasswordActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_go_payment_passwd).setOnClickListener {
            goNextNeedLogin(ChangePayPasswordActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_go_real_name).setOnClickListener {
            goNextNeedLogin(RealNameActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_go_my_collection_code).setOnClickListener {
            goNextNeedLogin(UploadWXcodeActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.ll_go_notify).setOnClickListener {
            goNextNeedLogin(UserNotifySettingActivity::class.java)
        }
    }

    private fun initCheckVersion() {
        // The version label is filled once, when the view is built. Tapping the row asks the view
        // model to check for a newer version.
        findViewById<TextView>(R.id.tv_version).text = mViewModel.getVersionName(this)

        findViewById<LinearLayout>(R.id.ll_version).setOnClickListener {
            mViewModel.checkVersion(this)
        }
    }

    /**
     * The cache size is shown first, then refreshed after each clear. The dialog result is a
     * nullable Boolean. Only true clears the cache, shows a toast and refreshes the size; false or
     * null does nothing.
     */
    private fun initCacheView() {
        setCacheView()
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener {
            DialogHelper.showDefaultDialog(mContext, "确认要清除缓存吗？",
                    object : DialogHelper.ResultListener<Boolean> {
                        override fun onResult(t: Boolean?) {
                            if (t == true) {
                                DataCleanManager.clearAllCache(mContext)
                                showToastText("清除成功")
                                setCacheView()
                            }
                        }

                    })
        }
    }

    /**
     * The size is read again from DataCleanManager on each call, so the label shows the state
     * after the clear.
     */
    fun setCacheView() {
        findViewById<TextView>(R.id.tv_clear_cache).text = DataCleanManager.getTotalCacheSize(this)
    }

    /**
     * The negative button only dismisses the dialog. The positive button runs loginOut.
     */
    private fun showLogoutAlert() {
        AlertDialog.Builder(this).setMessage("确认要退出已登录的账号么")
            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
            .setPositiveButton("确定") { _, _ -> loginOut() }.show()
    }

    /**
     * The analytics event is sent before the view model logs out. The result is set before
     * finish() so that it reaches the calling screen.
     */
    private fun loginOut() {

        MobclickAgent.onEvent(this, "Activity_mine_quit")
        mViewModel.loginOut()
        setResult(18)
        finish()
    }

    override fun initData() {
        mViewModel.withDrawalsInfo()
    }

    override fun startObserver() {
        // A null value is ignored. A non-empty truename shows the certified label with the name,
        // disables the real-name row and greys the text. An empty truename shows the not-set
        // label.
        mViewModel.userInfo.observe(this, androidx.lifecycle.Observer { x ->
            if (x == null) return@Observer
            if (!x.truename.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_is_realname).text = "已认证（${x.truename}）"
                findViewById<LinearLayout>(R.id.ll_go_real_name).isEnabled = false
                findViewById<TextView>(R.id.tv_is_realname).setTextColor(Color.parseColor("#AAAAAA"))
            } else {
                findViewById<TextView>(R.id.tv_is_realname).text = "未设定"
            }

            // is_pay_pass picks the pay-password label. A set password is also greyed.
            if (x.is_pay_pass) {
                findViewById<TextView>(R.id.tv_is_setting).text = "已设定"
                findViewById<TextView>(R.id.tv_is_setting).setTextColor(Color.parseColor("#AAAAAA"))
            } else {
                findViewById<TextView>(R.id.tv_is_setting).text = "未设定"
            }

        })
    }

    /**
     * This layout must contain every view id looked up above.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_user_setting
    }
}
