/*
 * Screen for changing the account phone number. Two text watchers keep the submit button enabled
 * only while the number has 11 characters and a code is entered. The code button asks the view
 * model to send a code, and a successful send starts a 59-second countdown on that button. The
 * countdown reposts a Runnable once a second on the view's queue, and onDestroy removes the
 * pending one. Any change result shows a toast and closes the screen with RESULT_OK.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.changeTel

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import kotlinx.android.synthetic.main.activity_change_tel.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangeTelActivity : MBaseActivity<ChangeTelVm>() {

    override fun initViewModel(): ChangeTelVm {
        return viewModel<ChangeTelVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_tel
    }

    override fun initView() {
        setToolbarText("手机号码")
        setListener()
    }

    private fun setListener() {
        et_tel.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setButtonEnable()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setButtonEnable()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tv_get_code.setOnClickListener {
            // A code is requested only for exactly 11 characters; otherwise the tap does nothing.
            if (et_tel.text.length == 11) {
                mViewModel.getCode(et_tel.text.toString())
            }
        }
        bt_submit.setOnClickListener {
            mViewModel.submit(et_tel.text.toString(), et_code.text.toString())
        }
    }

    private fun setButtonEnable() {
        // The length check already implies the number is not empty; the code field only needs at
        // least one character.
        bt_submit.isEnabled = et_tel.text.isNotEmpty() && et_code.text.isNotEmpty() && et_tel.text.length==11
    }

    override fun initData() {

    }

    override fun startObserver() {
        // A value already held by the view model was handled before this screen was recreated.
        var skipHeldCodeResult = mViewModel.getCodeResult.value != null
        mViewModel.getCodeResult.observe(this, Observer {
            // LiveData delivers its current value when the observer becomes active, and this flag
            // drops that first delivery only.
            if (skipHeldCodeResult) {
                skipHeldCodeResult = false
                return@Observer
            }
            setSendCodeText(it)
        })

        // The emitted value is not read; any emission counts as success.
        mViewModel.changeResult.observe(this, Observer {
            showToastText("手机号码更换成功")
            setResult(RESULT_OK)
            finish()
        })
    }

    private fun setSendCodeText(isSendSuccess: Boolean) {

        if (isSendSuccess) {
            // Shows "59S" at once, and postTask shows 58 one second later.
            setTvGetCode(59)
            postTask(59)
            showToastText("验证码发送成功")
        }
    }

    /**
     * Holds only the newest scheduled tick, which is the only one still pending, so removing it
     * stops the chain.
     */
    private var mCountDownTask: Runnable? = null

    private fun postTask(num: Int) {
        val task = Runnable {
            // Trace: postTask(59) shows 58 after one second and posts postTask(58), and so on down
            // to postTask(1). That call shows 0, which restores the label and stops reposting.
            val i = num - 1
            setTvGetCode(i)
            if (i > 0) {
                postTask(i)
            }
        }
        mCountDownTask = task
        tv_get_code.postDelayed(task, 1000L)
    }

    override fun onDestroy() {
        // Removing the pending tick keeps it from touching views after the screen is destroyed.
        mCountDownTask?.let { tv_get_code.removeCallbacks(it) }
        mCountDownTask = null
        super.onDestroy()
    }

    private fun setTvGetCode(num: Int) {
        tv_get_code.text = if (num > 0)
            num.toString() + "S"
        else
            "获取验证码"

        // The button is unclickable while the countdown runs, so a tap cannot request a new code
        // until it reaches 0.
        tv_get_code.isClickable = num == 0
    }
}
