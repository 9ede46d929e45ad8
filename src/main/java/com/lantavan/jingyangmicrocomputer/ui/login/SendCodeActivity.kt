/*
 * Handles the verification-code step for four flows, chosen by the integer type in the launching
 * intent: login, registration, password reset and account removal. Callers put the phone number
 * and type into the intent through go or goResult. initView reads them, sets the title and masked
 * number, raises the keyboard and wires the listeners. Once four digits are entered, the listener
 * calls the matching view-model method, except for password reset, which first swaps in a password
 * field. LiveData observers report analytics, set a result, close the screen and drive the resend
 * countdown label.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject
import com.lantavan.jingyangmicrocomputer.util.MiDataReportedUtils
import com.lantavan.jingyangmicrocomputer.util.OppoOrVivoDataHelper
import com.tuo.customview.VerificationCodeView
import com.umeng.analytics.MobclickAgent
import com.xinstall.XInstall
import org.koin.androidx.viewmodel.ext.android.viewModel

class SendCodeActivity : MBaseActivity<LoginVM>() {
    /**
     * Filled from the "tel" and "type" extras in initView. A missing type stays 0, which matches
     * no PAGE_TYPE constant, so completed input then triggers no action.
     */
    private var mTel: String = ""
    private var mType = 0

    override fun initViewModel(): LoginVM {
        return viewModel<LoginVM>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_send_code
    }

    override fun initView() {

        mTel = intent.getStringExtra("tel") ?: ""
        mType = intent.getIntExtra("type", 0)

        findViewById<TextView>(R.id.tv_toolbar_main).text = getTitleText()
        findViewById<TextView>(R.id.tv_tel).text = formatTel()

        autoShowKeyboard()
        setListener()
    }

    private fun autoShowKeyboard() {
        findViewById<VerificationCodeView>(R.id.vcv_main).editText.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findViewById<VerificationCodeView>(R.id.vcv_main), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun getTitleText(): String {
        // Only the register, forget and unregister types set a title; login and unrecognized types
        // keep the initial value.
        var titleText = ""
        when (mType) {
            PAGE_TYPE_LOGIN -> {
            }
            PAGE_TYPE_REGISTER -> {
                titleText = "用户注册"
            }
            PAGE_TYPE_FORGET -> {
                titleText = "找回密码"
            }
            PAGE_TYPE_UN_REGISTER -> {
                titleText = "注销账号"
            }
        }
        return titleText
    }

    // Masks the middle four digits of an 11-digit phone number
    private fun formatTel(): CharSequence? {
        // Example: "13812345678" becomes "138****5678". The pattern is unanchored, so input
        // without 11 consecutive digits comes back unchanged.
        return mTel.replace("(\\d{3})(\\d{4})(\\d{4})".toRegex(), "$1****$3")
    }

    private fun setListener() {
        findViewById<VerificationCodeView>(R.id.vcv_main).setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                // Codes of any other length are ignored, so a flow only fires once exactly four
                // characters are present.
                if (findViewById<VerificationCodeView>(R.id.vcv_main).inputContent.length == 4){
                    if (mType == PAGE_TYPE_REGISTER) {
                        mViewModel.register(mTel, findViewById<VerificationCodeView>(R.id.vcv_main).inputContent.toString())
                    } else if (mType == PAGE_TYPE_LOGIN) {
                        mViewModel.codeLogin(this@SendCodeActivity, mTel,findViewById<VerificationCodeView>(R.id.vcv_main).inputContent.toString())
                    } else if (mType == PAGE_TYPE_FORGET) {
                        // Password reset makes no server call at this point; the code is held
                        // until the new password is confirmed.
                        showPsInput(
                            mTel,
                            findViewById<VerificationCodeView>(R.id.vcv_main).inputContent.toString()
                        )
                    } else if (mType == PAGE_TYPE_UN_REGISTER) {
                        mViewModel.unRegister(mTel, findViewById<VerificationCodeView>(R.id.vcv_main).inputContent.toString(), this@SendCodeActivity)
                    }
                }
            }

            override fun deleteContent() {}
        })

        // Resending goes through sendCode, and its result observer then restarts the countdown.
        findViewById<TextView>(R.id.tv_restart).setOnClickListener {
            mViewModel.sendCode(mTel)
        }

        // Starts the first countdown as soon as the listeners are wired, without sending a new
        // code.
        startCountDown()
    }

    private fun showPsInput(mTel: String, code: String) {
        findViewById<TextView>(R.id.tv_restart).visibility = View.INVISIBLE
        findViewById<VerificationCodeView>(R.id.vcv_main).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.et_password).visibility = View.VISIBLE
        findViewById<Button>(R.id.bt_sure).visibility = View.VISIBLE
        // The captured code is sent together with the new password. setOnClickListener replaces
        // any earlier listener, so repeated calls leave only one.
        findViewById<Button>(R.id.bt_sure).setOnClickListener {
            mViewModel.forgetPassword(
                mTel,
                findViewById<EditText>(R.id.et_password).text.toString(),
                code
            )
        }
    }


    override fun initData() {

    }


    companion object {
        fun goResult(context: Context, tel: String, type: Int) {
            val intent = Intent(context, SendCodeActivity::class.java)
            intent.putExtra("tel", tel)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, 17)
        }

        fun go(
            context: Context,
            tel: String,
            type: Int
        ) {
            val intent = Intent(context, SendCodeActivity::class.java)
            intent.putExtra("tel", tel)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        const val PAGE_TYPE_LOGIN = 1
        const val PAGE_TYPE_REGISTER = 2
        const val PAGE_TYPE_FORGET = 3
        const val PAGE_TYPE_UN_REGISTER = 4
    }

    fun startCountDown() {
        // The counter is reset first and then started; progress arrives through countDownResult.
        mViewModel.restartCountDownNum()
        mViewModel.startCountDown()
    }

    override fun startObserver() {
        mViewModel.registerResult.observe(this) {
            OppoOrVivoDataHelper.onUpDataEvent(this)
            MiDataReportedUtils.miReported(this, GetOaidObject.oaid)
            MobclickAgent.onEvent(this, "Activity_register")
            showSuccessText(it)
            // Result code 0 is the value of Activity.RESULT_CANCELED, while the login and reset
            // paths below return -1, the value of RESULT_OK.
            setResult(0)
            finish()
        }

        mViewModel.loginResult.observe(this) {
            showSuccessText("登录成功")
            MobclickAgent.onEvent(this, "Activity_login")
            XInstall.reportRegister()
            XInstall.reportEvent("login", 1212)
            setResult(-1)
            finish()
        }
        // The screen closes whether or not the reset succeeded; only the success message depends
        // on the flag.
        mViewModel.passwordReset.observe(this) {
            if (it) {
                showSuccessText("重置成功")
            }
            setResult(-1)
            finish()
        }

        mViewModel.countDownResult.observe(this) {
            // Zero re-enables the resend text in the primary color. Any other value, null
            // included, keeps it unclickable and shows the remaining seconds.
            if (it != null && it == 0) {
                findViewById<TextView>(R.id.tv_restart).isClickable = true
                findViewById<TextView>(R.id.tv_restart).text = "重新获取验证码"
                findViewById<TextView>(R.id.tv_restart).setTextColor(resources.getColor(R.color.colorPrimary))
            } else {
                findViewById<TextView>(R.id.tv_restart).isClickable = false
                findViewById<TextView>(R.id.tv_restart).text = "${it}S后重新发送"
                findViewById<TextView>(R.id.tv_restart).setTextColor(resources.getColor(R.color.colorDisabled))
            }
        }

        mViewModel.sendCodeResult.observe(this) {
            startCountDown()
        }
    }

}
