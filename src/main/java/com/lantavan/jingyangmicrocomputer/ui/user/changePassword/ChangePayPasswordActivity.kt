/*
 * Runs a pay-password change as two steps on one screen: first the phone number and an SMS code,
 * then the new password entered twice. mPageType picks which view groups and texts are shown.
 * initView sets up layout, texts and listeners once, and a changePageType emission from the view
 * model later moves the screen to the password step. Text watchers keep the submit button's
 * enabled state current, and submit sends the fields to checkTelCode or changePayPasswd depending
 * on the step. A successful code send starts a countdown on the get-code label that onDestroy
 * cancels, and a password result posts RefreshDataEvent and closes the screen.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.changePassword

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent

import kotlinx.android.synthetic.main.activity_change_paypassword.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePayPasswordActivity : MBaseActivity<ChangePasswordVm>() {

    companion object {
        const val TYPE_INPUT_TEL_CODE = 1
        const val TYPE_INPUT_PASSWD = 2
    }

    //页面类型 1 - 输入手机号和验证码  2 - 输入支付密码和确认支付密码
    var mPageType: Int = TYPE_INPUT_TEL_CODE

    override fun initViewModel(): ChangePasswordVm = viewModel<ChangePasswordVm>().value

    override fun getLayoutResId(): Int = R.layout.activity_change_paypassword

    override fun initView() {
        setViewByType()
    }

    override fun initData() {

    }

    /**
     * Visibility is set before texts and listeners, and listeners are registered only here;
     * changePageType re-runs only the first two steps, so no watcher is added twice.
     */
    private fun setViewByType() {
        setViewShowHide()
        setViewTextByType()
        setListener()
        et_password.isFocusable = true
        et_password.isFocusableInTouchMode = true
    }

    private fun setViewTextByType() {
        tv_tips.text = if (isTelCodeView()) "请填写绑定的手机号认证" else "设置新的支付密码"
        bt_submit.text = if (isTelCodeView()) "下一步" else "确认"
        setToolbarText("支付密码")
    }

    private fun setListener() {
        setEditListener()
        setEditClearListener()
        setGetCodeListener()
        setButtonListener()
    }


    /**
     * 点击提交按钮
     */
    private fun setButtonListener() {
        bt_submit.setOnClickListener {
            handleClickSubmit()
        }
    }

    /**
     * The keyboard is hidden before the request. Results do not come back here but through the
     * LiveData observers in startObserver.
     */
    private fun handleClickSubmit() {
        hideKeyBoard()
        if (isTelCodeView()) { //输入手机号和验证码，检查手机号验证码是否匹配
            mViewModel.checkTelCode(et_tel.text.toString(), et_code.text.toString())
        } else if (isPasswdView()) { //提交两次输入的密码，修改支付密码
            mViewModel.changePayPasswd(et_password.text.toString(), et_re_password.text.toString())
        }
    }

    private fun setGetCodeListener() {
        tv_get_code.setOnClickListener {
            handleClickGetCode()
        }
    }

    //点击获取验证码
    private fun handleClickGetCode() {
        // Validity here is only the 11-character length from isValidTelInput. Characters are not
        // checked, so a 10-character entry shows the toast.
        if (isValidTelInput()) {
           mViewModel.getCode(et_tel.text.toString())
        } else {
            showToastText("请输入合法手机号码")
        }
    }


    private fun setEditClearListener() {
        iv_clear.setOnClickListener {
            et_tel.setText("")
        }

        iv_passwd_clear.setOnClickListener {
            et_password.setText("")
        }

        iv_re_passwd_clear.setOnClickListener {
            et_re_password.setText("")
        }

        // On a click, the checked-change listener below also runs, so both the numeric input type
        // and the transformation method follow isChecked. Each listener moves the cursor back to
        // the end of the text afterwards.
        iv_hide_show_passwd.setOnClickListener {
            if (iv_hide_show_passwd.isChecked) {
                et_password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL
            } else {
                et_password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            }
            et_password.setSelection(et_password.text.length)
        }

        iv_hide_show_passwd.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_password.transformationMethod = HideReturnsTransformationMethod
                    .getInstance()
            } else {
                // 设置密码为隐藏
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            et_password.setSelection(et_password.text.length)
        }

        // The same visible/hidden switch as for et_password, applied to the confirmation field and
        // its own toggle.
        iv_hide_show_re_passwd.setOnClickListener {
            if (iv_hide_show_re_passwd.isChecked) {
                et_re_password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL
            } else {
                et_re_password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            }
            et_re_password.setSelection(et_re_password.text.length)
        }

        iv_hide_show_re_passwd.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                et_re_password.transformationMethod = HideReturnsTransformationMethod
                    .getInstance()
            } else {
                // 设置密码为隐藏
                et_re_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            et_re_password.setSelection(et_re_password.text.length)
        }
    }

    /**
     * Every watcher re-evaluates the submit button after each edit. The phone and both password
     * watchers also show or hide their field's clear and eye buttons; et_code has none.
     */
    private fun setEditListener() {
        et_tel.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                showHideClearTelButton(s?.isNotEmpty())
                setSubmitIsClickable()
            }

        })

        et_password.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                showHideClearPasswdButton(s?.isNotEmpty())
                setSubmitIsClickable()
            }
        })

        et_re_password.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                showHideClearRePasswdButton(s?.isNotEmpty())
                setSubmitIsClickable()
            }
        })

        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setSubmitIsClickable()
            }

        })
    }

    /**
     * In the password step the button still needs the phone text from step one, which stays in
     * et_tel while its group is hidden. Example: tel "13800000000" (11 chars) with both password
     * fields non-empty enables it; an empty code field in step one disables it.
     */
    private fun setSubmitIsClickable() {
        if (isTelCodeView()) {
            bt_submit.isEnabled = isValidTelInput()&&et_code.text.isNotEmpty()
        } else {
            bt_submit.isEnabled =isValidTelInput()&&et_password.text.isNotEmpty()&&et_re_password.text.isNotEmpty()
        }

    }

    private fun isValidTelInput(): Boolean {
        // True only for exactly 11 characters; the isNotEmpty part never changes the result.
        return et_tel.text.isNotEmpty()&&et_tel.text.length == 11
    }

    /**
     * Nullable because callers pass s?.isNotEmpty(). A null is treated like empty and hides the
     * button.
     */
    private fun showHideClearTelButton(isNotEmpty: Boolean?) {
        iv_clear.visibility = if (isNotEmpty==true) View.VISIBLE else View.GONE
    }

    private fun showHideClearPasswdButton(isNotEmpty: Boolean?) {
        iv_passwd_clear.visibility = if (isNotEmpty==true) View.VISIBLE else View.GONE
        iv_hide_show_passwd.visibility = if (isNotEmpty==true) View.VISIBLE else View.GONE
    }

    private fun showHideClearRePasswdButton(isNotEmpty: Boolean?) {
        iv_re_passwd_clear.visibility = if (isNotEmpty==true) View.VISIBLE else View.GONE
        iv_hide_show_re_passwd.visibility = if (isNotEmpty==true) View.VISIBLE else View.GONE
    }


    /**
     * In the password step the field gets the numeric password input type. After 1000 ms it takes
     * focus and opens the soft keyboard.
     */
    private fun setViewShowHide() {
        group_tel_code.visibility = if (isTelCodeView()) View.VISIBLE else View.GONE
        if (isPasswdView()) {
            group_passwd.visibility =  View.VISIBLE
            group_re_passwd.visibility = View.VISIBLE
            et_password.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            et_password.postDelayed({
                val manager: InputMethodManager =
                    et_password.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                et_password.requestFocus()
                manager.showSoftInput(et_password, 0)
            }, 1000)

        } else {
            group_passwd.visibility = View.GONE
            group_re_passwd.visibility = View.GONE
        }
        // All clear and eye buttons start hidden whatever the step, and reappear only when a
        // watcher sees text in their field.
        iv_clear.visibility = View.GONE
        iv_passwd_clear.visibility = View.GONE
        iv_re_passwd_clear.visibility = View.GONE
        iv_hide_show_passwd.visibility = View.GONE
        iv_hide_show_re_passwd.visibility = View.GONE

    }

    private fun isTelCodeView(): Boolean = mPageType == TYPE_INPUT_TEL_CODE
    private fun isPasswdView(): Boolean = mPageType == TYPE_INPUT_PASSWD

    override fun startObserver() {
        // The emitted value is ignored; any emission switches to the password step.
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
            // A false result changes nothing, so the label stays clickable.
            setSendCodeText(it!!)
        }
        mViewModel.changePassResult.observe(this) {
            handleChangePasswdSuccess()
        }
    }

    private fun handleChangePasswdSuccess() {
        showToastText("支付密码修改成功")
        // Subscribers registered on the default EventBus get RefreshDataEvent(true) before this
        // screen finishes.
        EventBus.getDefault().post(RefreshDataEvent(true))
        finish()
    }

    private fun setSendCodeText(sendResult: Boolean) {
        if (sendResult) {
            // The label shows "59S" and stops being clickable before the first tick is posted.
            setTvGetCode(59)
            postTask(59)
            showToastText("验证码发送成功")
        }
    }

    /**
     * Holds only the most recently posted tick. Each postTask replaces it, so onDestroy always
     * sees the one still pending.
     */
    private var mCountDownTask: Runnable? = null

    // 每秒刷新一次验证码倒计时
    private fun postTask(num:Int) {
        val task = Runnable {
            val newNum = num-1
            setTvGetCode(newNum)
            if (num>1) {
                postTask(newNum)
            }

        }
        mCountDownTask = task
        tv_get_code.postDelayed(task,1000)
    }

    override fun onDestroy() {
        // Removing the pending tick before super.onDestroy stops a later tick from updating or
        // rescheduling on a destroyed screen.
        mCountDownTask?.let { tv_get_code.removeCallbacks(it) }
        mCountDownTask = null
        super.onDestroy()
    }

    private fun setTvGetCode(num:Int) {
        // Clickable only at exactly 0; any positive count shows as "<n>S".
        tv_get_code.setText(if (num>0) "${num}S" else "获取验证码")
        tv_get_code.isClickable = num == 0
    }

    /**
     * Fields typed in step one are not cleared. setViewShowHide also schedules the delayed focus
     * and keyboard on the password field.
     */
    private fun changePageType() {
        mPageType = TYPE_INPUT_PASSWD
        setViewShowHide()
        setViewTextByType()
    }

}
