/*
 * Drives a two-step password change screen: the first step takes a phone number and verification
 * code, the second a new password, and mPageType picks which input group, texts and submit rule
 * apply. Text watchers on the three inputs re-run setSubmitIsClickable on every edit, and the
 * submit button sends the field contents to the view model for the current step. The view model
 * answers through three observed values: one moves the screen to the password step, one starts a
 * 59-second resend countdown on the code button, and one shows a toast and closes the screen. The
 * countdown is a chain of one-second delayed runnables, and the pending one is kept so onDestroy
 * can cancel it.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.changePassword

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import kotlinx.android.synthetic.main.activity_change_password.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChangePasswordActivity : MBaseActivity<ChangePasswordVm>() {

    /**
     * Starts on the phone-and-code step; only changePageType sets it, and only to
     * TYPE_INPUT_PASSWD, so the screen never goes back to the first step.
     */
    var mPageType = TYPE_INPUT_TEL_CODE

    companion object {
        const val TYPE_INPUT_TEL_CODE = 1 //输入手机号&验证码
        const val TYPE_INPUT_PASSWD   = 2 //设置新密码
    }

    override fun initViewModel(): ChangePasswordVm {
        return getViewModel()
    }

    override fun initView() {
        setViewByType()
    }

    /**
     * 根据页面类型展示UI
     */
    private fun setViewByType() {
        setViewShowHide()
        setViewTextByType()
        setListener()
    }

    private fun setViewTextByType() {
        tv_tips.text = if(isTelCodeView()) "请填写绑定的手机号认证" else "设置新的登录密码"
        bt_submit.text = if(isTelCodeView()) "下一步" else "确认"
        setToolbarText(if(isTelCodeView()) "登录密码修改" else "修改密码")
    }

    private fun setListener() {
        setEditListener()
        setEditClearListener()
        setGetCodeListener()
        setButtonListener()
    }

    private fun setButtonListener() {
        bt_submit.setOnClickListener {
            handleClickSubmit()
        }
    }

    /**
     * 点击按钮
     */
    private fun handleClickSubmit() {
        hideKeyBoard()
        // The field contents are passed as they are; the button is only enabled once
        // setSubmitIsClickable has accepted them.
        if(isTelCodeView()) {
            mViewModel.checkTelCode(et_tel.text.toString(),et_code.text.toString())
        } else if(isPasswdView()) {
            mViewModel.changePasswd(et_password.text.toString())
        }
    }

    /**
     * 点击获取验证码按钮
     */
    private fun setGetCodeListener() {
        tv_get_code.setOnClickListener {
            handleClickGetCode()
        }
    }

    private fun handleClickGetCode() {
        // The same 11-character check that gates the submit button also gates the code request;
        // nothing here checks that the characters are digits.
        if(isValidTelInput()) {
            mViewModel.getCode(et_tel.text.toString())
        } else {
            showToastText("请输入合法手机号码")
        }
    }

    /**
     * 输入框清理功能
     */
    private fun setEditClearListener() {
        iv_clear.setOnClickListener {
            et_tel.setText("")
        }
        iv_passwd_clear.setOnClickListener {
            et_password.setText("")
        }
        // Starts the field in hidden-password mode so the inputType comparison in the click
        // listener below has a known first value.
        et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        iv_hide_show_passwd.setOnClickListener {
            // Each click flips the field between the hidden and visible password variations by
            // comparing the whole inputType value.
            if(et_password.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        // The checked-state listener also switches the transformation method, separately from the
        // inputType toggle above.
        iv_hide_show_passwd.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked) {
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    et_password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Changing how the text is shown can move the cursor, so it is put back at the end
                // of the text.
                et_password.setSelection(et_password.text.length)
            }

        })
    }

    /**
     * 输入框状态监测
     */
    private fun setEditListener() {
        et_tel.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable gives null here, and showHideClearTelButton treats null like
                // false and hides the button.
                showHideClearTelButton(s?.isNotEmpty())
                setSubmitIsClickable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                showHideClearPasswdButton(s?.isNotEmpty())
                setSubmitIsClickable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setSubmitIsClickable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * 根据状态改变按钮可点击情况
     */
    private fun setSubmitIsClickable() {
        if(isTelCodeView()) {
            // Example: "13800000000" with any non-empty code enables the button; a 10-character
            // number keeps it disabled.
            bt_submit.isEnabled = isValidTelInput() && et_code.text.isNotEmpty()
        } else {
            bt_submit.isEnabled = isValidTelInput() && et_password.text.isNotEmpty()
        }
    }


    /**
     * 检查手机号输入框是否合法
     */
    private fun isValidTelInput(): Boolean {
        // Only the length is checked; the isNotEmpty test is already implied by a length of 11.
        return et_tel.text.isNotEmpty() && et_tel.text.length == 11
    }



    /**
     * 显示隐藏清空手机号输入框内容按钮
     */
    private fun showHideClearTelButton(isNotEmpty: Boolean?) {
        iv_clear.visibility = if(isNotEmpty == true) View.VISIBLE else View.GONE
    }

    /**
     * 显示隐藏清空密码输入框内容按钮、明文显示暗文显示按钮
     */
    private fun showHideClearPasswdButton(isNotEmpty: Boolean?) {
        iv_passwd_clear.visibility = if(isNotEmpty == true) View.VISIBLE else View.GONE
        iv_hide_show_passwd.visibility = if(isNotEmpty == true) View.VISIBLE else View.GONE
    }


    /**
     * 设置UI展示状态
     */
    private fun setViewShowHide() {
        // Exactly one of the two input groups is visible, because mPageType holds one of the two
        // constants.
        group_tel_code.visibility = if(isTelCodeView()) View.VISIBLE else View.GONE
        group_passwd.visibility = if(isPasswdView()) View.VISIBLE else View.GONE
        iv_clear.visibility = View.GONE
        iv_passwd_clear.visibility = View.GONE
        iv_hide_show_passwd.visibility = View.GONE
    }

    private fun isTelCodeView(): Boolean {
        return mPageType == TYPE_INPUT_TEL_CODE
    }

    private fun isPasswdView(): Boolean {
        return mPageType == TYPE_INPUT_PASSWD
    }

    override fun startObserver() {
        // Any emitted value moves the screen to the password step; the value itself is ignored.
        mViewModel.changePageType.observe(this) {
            changePageType()
        }
        // A value already held by the view model was handled before this screen was recreated.
        var skipHeldCodeResult = mViewModel.sendCodeResult.value != null
        mViewModel.sendCodeResult.observe(this) {
            if (skipHeldCodeResult) {
                skipHeldCodeResult = false
                return@observe
            }
            setSendCodeText(it)
        }
        // Any emitted value counts as success; the value is not read.
        mViewModel.changePassResult.observe(this) {
            handleChangePasswdSuccess()
        }
    }

    private fun handleChangePasswdSuccess() {
        showToastText("密码修改成功")
        finish()
    }

    /**
     * 获取验证码成功后，进行计时
     */
    private fun setSendCodeText(isSendSuccess: Boolean) {
        // A false result does nothing, so the button stays clickable and the user can ask again.
        if(isSendSuccess) {
            setTvGetCode(59)
            postTask(59)
            showToastText("验证码发送成功")
        }
    }

    /**
     * Holds the next pending countdown step; each postTask call replaces it, so it always refers
     * to the runnable still waiting on the view's queue.
     */
    private var mCountDownTask: Runnable? = null

    /**
     * Each run shows num - 1 and, while num is above 1, posts the next step. From 59 the label
     * counts down once a second and reaches 0 after 59 seconds, showing the request text again.
     */
    private fun postTask(num: Int) {
        val task = object : Runnable {
            override fun run() {
                val next = num - 1
                setTvGetCode(next)
                // At num == 1 the label has just been set to 0, which also makes the button
                // clickable again, so the chain stops here.
                if(num > 1) {
                    postTask(next)
                }
            }
        }
        mCountDownTask = task
        tv_get_code.postDelayed(task,1000)
    }

    override fun onDestroy() {
        // Removing the pending runnable stops it from firing and touching the views after the
        // screen is destroyed.
        mCountDownTask?.let { tv_get_code.removeCallbacks(it) }
        mCountDownTask = null
        super.onDestroy()
    }

    private fun setTvGetCode(next: Int) {
        // A zero or negative count shows the request label instead of a number with the "S"
        // suffix.
        tv_get_code.text = if(next > 0) "${next}S" else "获取验证码"
        // The button is clickable only at exactly 0, which the countdown reaches as its final
        // step.
        tv_get_code.isClickable = next == 0
    }

    private fun changePageType() {
        // After the switch, the password-step visibility, texts and submit rule are applied again,
        // because setViewByType only ran once, in initView.
        mPageType = TYPE_INPUT_PASSWD
        setViewShowHide()
        setViewTextByType()
        setSubmitIsClickable()
    }

    override fun getLayoutResId() = R.layout.activity_change_password

    override fun initData() {
    }
}
