/*
 * Runs a one-tap phone login screen. It asks UMLoginUtils for the device's phone number, and
 * UMLoginUtils reports back through onResult, keyed by request code. Code 17 shows the masked
 * number, 19 shows the carrier, 20 marks the check as passed, and 18 delivers a token that LoginVM
 * logs in with. When loginResult emits, or a login screen opened from here returns RESULT_OK, the
 * screen sets RESULT_OK and then closes or opens the home page, depending on the launch extra.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolActivity
import com.lantavan.jingyangmicrocomputer.util.UMLoginUtils
import kotlinx.android.synthetic.main.activity_auto_login.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class AutoLoginActivity : MBaseActivity<LoginVM>(), UMLoginUtils.CallBack {


    lateinit var mUMLoginUtils: UMLoginUtils
    /**
     * Read from the launch intent by initBundle; finishActivity uses it to choose between
     * finishing and opening HomePageActivity.
     */
    private var isFromHome = true

    companion object {
        const val JUMO_IS_FROM_HOME = "jumpKeyFromHome"
        /**
         * Callers that omit isFromHome get true, so after login this screen simply finishes.
         */
        fun goThis(context: Context, isFromHome: Boolean = true) {
            val intent = Intent(context, AutoLoginActivity::class.java)
            intent.putExtra(JUMO_IS_FROM_HOME, isFromHome)
            context.startActivity(intent)
        }

    }

    override fun initView() {
        mUMLoginUtils = UMLoginUtils.getInstance(this, this)
        mUMLoginUtils.getPhoneNum()
        bt_login.setOnClickListener {
            // isValid turns true only when onResult gets request code 20 with resultCode 0; until
            // then a tap only shows a toast.
            if (isValid) {
                DialogHelper.showProtocolDialog(this, cb_main, object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(t: Boolean?) {
                        if (t!!) {
                            // Only a true result from the protocol dialog starts the login
                            // request.
                            mUMLoginUtils.autoLogin(this@AutoLoginActivity)
                        }
                    }
                })

            } else {
                showToastText("校验失败,请使用其他登录方式")
            }
        }

        tv_register.setOnClickListener {
            goNext(RegisterActivity::class.java)
        }

        tv_protocol.setOnClickListener {
            goNext(UserProtocolActivity::class.java)
        }
        initBundle()

    }

    private fun initBundle() {
        isFromHome = intent.getBooleanExtra(JUMO_IS_FROM_HOME, true)
    }

    override fun startObserver() {
        use_other.setOnClickListener {
            // Both alternative logins use request code 17, but onActivityResult ignores the code
            // and reacts only to RESULT_OK.
            startActivityForResult(Intent(this, CodeLoginActivity::class.java), 17)
        }
        login_account.setOnClickListener {
            startActivityForResult(Intent(this, LoginActivity::class.java), 17)

        }
        // The emitted value is never checked, so any emission, true or false, sets RESULT_OK and
        // ends the screen.
        mViewModel.loginResult.observe(this, Observer<Boolean> {
            setResult(Activity.RESULT_OK)
            finishActivity()
        })

    }

    override fun onResult(requestCode: Int, resultCode: Int, msg: String?) {
        // In this callback, resultCode 0 means success; any other code only toasts msg when it is
        // non-null.
        if (resultCode == 0) {
            when (requestCode) {
                17 -> {
                    setPhone(msg)
                }
                18 -> {
                    setLoginData(msg)
                }
                19 -> {
                    setCarrier(msg)
                }
                20 -> {
                    isValid = true
                }
            }
        } else {
            msg?.let {
                showToastText(msg)
            }

        }


    }

    private fun setLoginData(msg: String?) {
        msg?.let {
            token = msg
            // The token is stored first, and the view-model login runs 500 ms later on a Handler
            // tied to the current thread's looper.
            Handler().postDelayed({
                mViewModel.autoLogin(this, token)
            }, 500)

        }
    }

    private fun setCarrier(msg: String?) {
        tv_tel_name.text = getString(R.string.tel_name, msg)

    }

    private fun setPhone(msg: String?) {
        // Only the first three and last four digits of an 11-digit run are kept. The middle
        // four digits are masked.
        val regex = Regex("(\\d{3})(\\d{4})(\\d{4})")
        // For example, "13812345678" is shown as "138****5678"; text with no 11-digit run is shown
        // unchanged.
        msg?.let {
            tv_tel.text = msg.replace(regex, "$1****$3")

        }
    }


    var isValid: Boolean = false

    var token: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finishActivity()
        }
    }

    fun finishActivity() {
        // When launched with isFromHome false, finishing would leave no screen to return to, so
        // the home page is opened instead.
        if (isFromHome) {
            finish()
        } else {
            goNext(HomePageActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_auto_login
    }

    fun getActivitys(): ActivityManager.RunningTaskInfo {
        //选取当前任务栈
        val manager: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningTasks(1)[0]
    }

    override fun initViewModel(): LoginVM {
        // LoginVM is resolved through Koin's viewModel delegate and read once here.
        return viewModel<LoginVM>().value
    }

    override fun initData() {
    }
}
