/*
 * Collects a phone number for registration: the submit button hands the typed number to the view
 * model's sendCode, and the observer waits on sendCodeResult to open the code-entry screen in
 * register mode.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterActivity : MBaseActivity<LoginVM>() {
    override fun initViewModel(): LoginVM {
        return viewModel<LoginVM>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "手机号快速注册"
        setListener()
    }

    private fun setListener() {
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            mViewModel.sendCode(findViewById<EditText>(R.id.et_main).text.toString())
        }
    }

    override fun initData() {

    }

    override fun startObserver() {
        mViewModel.sendCodeResult.observe(this) {
            // Null results are skipped, and the phone number forwarded is the one carried in the
            // result, not one read again from the input field.
            if (it != null) {
                SendCodeActivity.go(this, it.tel, SendCodeActivity.PAGE_TYPE_REGISTER)
            }
        }
    }
}
