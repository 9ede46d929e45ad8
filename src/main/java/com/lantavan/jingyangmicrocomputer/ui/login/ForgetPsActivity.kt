/*
 * Password-recovery screen: the user types a phone number, the button runs LoginVM.sendCode, and
 * each sendCodeResult the observer receives opens SendCodeActivity with the returned tel and the
 * value 3. When that activity comes back with RESULT_OK this screen finishes. The button's look
 * follows whether the account field holds exactly 11 characters.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ForgetPsActivity : MBaseActivity<LoginVM>() {

    override fun initViewModel(): LoginVM = getViewModel()

    override fun getLayoutResId(): Int {
        return R.layout.activity_forget_ps
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_toolbar_main).text = "找回密码"

        findViewById<Button>(R.id.bt_get_code).setOnClickListener {
            onNext()
        }

        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a length of exactly 11 shows the active drawable, so 10 or 12 characters
                // show the disabled one. This changes the look only, and the click listener stays
                // active.
                findViewById<Button>(R.id.bt_get_code).setBackgroundResource(if (s?.length == 11) R.drawable.shape_login_button else R.drawable.shape_login_button_disable_2)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun initData() {
    }

    private fun onNext() {
        val tel = findViewById<EditText>(R.id.et_account).text.toString()
        // Rejects only non-empty input whose length is not 11; an empty field passes this check
        // and goes on to sendCode.
        if (tel.isNotEmpty()
            && tel.length != 11) {
            showToastText("请输入合法的手机号码")
            return
        }
        mViewModel.sendCode(tel)
    }

    override fun startObserver() {
        mViewModel.sendCodeResult.observe(this, { sendCodeResult ->
            SendCodeActivity.goResult(this, sendCodeResult.tel, 3)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a back-press cancel, keeps this screen open.
        if(Activity.RESULT_OK == resultCode){
            finish()
        }
    }

}
