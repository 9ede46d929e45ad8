/*
 * Password login screen that also links to code login, password recovery, protocol pages and
 * WeChat login. Both the password button and the WeChat path first pass
 * DialogHelper.showProtocolDialog, given the cb_main view, before any LoginVM call. A true
 * loginResult logs analytics events, sets RESULT_OK and finishes. Any child activity returning
 * RESULT_OK is forwarded the same way, so the caller gets RESULT_OK after either route, while the
 * close icon returns RESULT_CANCELED instead.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.ThreeProtocolView
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolActivity
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject
import com.lantavan.jingyangmicrocomputer.util.ToastUtils
import com.lantavan.jingyangmicrocomputer.util.WXLoginUtils
import com.umeng.analytics.MobclickAgent
import com.xinstall.XInstall
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : MBaseActivity<LoginVM>() {


    override fun initViewModel(): LoginVM = getViewModel()

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        setListener()
    }

    private fun setDefaultAccount(account:String){
        findViewById<EditText>(R.id.et_account).setText(account)
    }
    private fun setListener(){

        findViewById<Button>(R.id.bt_login).setOnClickListener{

            DialogHelper.showProtocolDialog(this, findViewById(R.id.cb_main),object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    // t!! throws if the dialog reports null, and a false result ends here without
                    // logging in.
                    if (t!!) {
                        // The request is sent only for an account of exactly 11 characters; any
                        // other length returns silently with no message, and the password is
                        // passed as typed without a check here.
                        if (findViewById<EditText>(R.id.et_account).text.length == 11) {
                            mViewModel.login(
                                this@LoginActivity,
                                findViewById<EditText>(R.id.et_account).text.toString(),
                                findViewById<EditText>(R.id.et_password).text.toString()
                            )
                        }
                    }
                }
            })

        }

        findViewById<TextView>(R.id.tv_code_login).setOnClickListener {
            CodeLoginActivity.goThis(mContext,false,true)
        }

        findViewById<TextView>(R.id.tv_forget_password).setOnClickListener {
            startActivity(Intent(this, ForgetPsActivity::class.java))
        }

        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            goNext(UserProtocolActivity::class.java)
        }

        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirrors the length check in the login click above: exactly 11 characters shows
                // the active drawable and any other length the disabled one, while the button
                // stays clickable.
                findViewById<Button>(R.id.bt_login).setBackgroundResource(if (s?.length == 11) R.drawable.shape_login_button else R.drawable.shape_login_button_disable_2)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Tells the caller that the screen closed without a login.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }


        setWxListener()
    }

    override fun initData() {
        // The OAID SDK is set up only when no non-blank value is cached yet, so reopening this
        // screen after a value was obtained skips it.
        if(GetOaidObject.oaid == null || GetOaidObject.oaid!!.isBlank()){
            GetOaidObject.initOaidSdk(this)
        }

    }



    override fun startObserver() {

        // Only a true value acts; false emissions are ignored by this screen.
        mViewModel.loginResult.observe(this){
            if(it){
                showSuccessText("登录成功")
                MobclickAgent.onEvent(this, "Activity_login");// 用户登录
                XInstall.reportEvent("login",1212)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child activity finishing with RESULT_OK is taken as a finished login and passed up
        // to this screen's own caller.
        if(Activity.RESULT_OK == resultCode){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Runs the same protocol dialog as the password button, but t == true treats a null result as
     * a refusal instead of throwing. On agreement, WXLoginUtils.login hands its two callback
     * values straight to mViewModel.wxLogin.
     */
    fun setLoginWeixin() {
        DialogHelper.showProtocolDialog(this, findViewById(R.id.cb_main),object : DialogHelper.ResultListener<Boolean> {
            override fun onResult(t: Boolean?) {
                if (t == true) {
                    WXLoginUtils.login(mContext) { b, s ->
                        mViewModel.wxLogin(this@LoginActivity, b, s)
                    }
                }
            }
        })
    }


    private fun setWxListener(){
        findViewById<ThreeProtocolView>(R.id.tvp).setCallback(object : ThreeProtocolView.Callback {
            override fun onClickProtocol(protocolContent: String, protocolName: String) {
                // Protocols with empty content open nothing.
                if (protocolContent.isNotEmpty()) UserProtocolActivity.goThis(mContext, protocolContent, protocolName)
            }

            override fun onClickWeixin() {

                // Without the phone-state permission an explanation dialog is shown first, and
                // declining that dialog ends the flow without WeChat login. Accepting it requests
                // the permission, and a user already holding it goes straight to setLoginWeixin.
                if (!checkMyPermission(arrayOf(Manifest.permission.READ_PHONE_STATE))) {
                    DialogHelper.showTitleMsgDialog(this@LoginActivity,
                        "为了识别您的设备，进行安全风控，我们需要申请您设备的电话权限获取移动设备识别码信息",
                        object : DialogHelper.ResultListener<Boolean> {
                            override fun onResult(t: Boolean?) {
                                if (t == true) {
                                    AndPermission.with(this@LoginActivity)
                                        .runtime()
                                        .permission(
                                            Permission.READ_PHONE_STATE
                                        )
                                        .onDenied { data ->
                                            ToastUtils.showToast(
                                                this@LoginActivity,
                                                "权限获取失败，请手动获取设备的电话权限"
                                            )
                                            // A denied request still continues to WeChat login
                                            // after the toast, so the permission is asked for but
                                            // not required.
                                            setLoginWeixin()
                                        }
                                        .onGranted {
                                            setLoginWeixin()
                                        }
                                        .start()
                                }
                            }
                        })

                } else {
                    setLoginWeixin()
                }
            }
        })
    }


}
