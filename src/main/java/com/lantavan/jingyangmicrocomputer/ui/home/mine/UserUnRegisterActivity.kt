/*
 * Shows the account-cancellation screen. Tapping the next button asks the view model to send a
 * code. When the view model publishes a phone number, the screen opens SendCodeActivity with that
 * number and the fixed value 4, then closes itself.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.widget.Button
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.login.SendCodeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserUnRegisterActivity : MBaseActivity<UserUnResiterVm>() {
    override fun initViewModel(): UserUnResiterVm = viewModel<UserUnResiterVm>().value

    override fun getLayoutResId(): Int = R.layout.activity_user_un_register
    override fun initView() {
        setToolbarText("注销账户")
        val nextBt = findViewById<Button>(R.id.bt_next)

        nextBt.setOnClickListener {
            mViewModel.sendCode()
        }
    }

    override fun initData() {
    }

    override fun startObserver() {
        mViewModel.sendCodeResult.observe(this) { phone ->
            if(phone.isNotEmpty()){
                // This is reached only for a non-empty number, and finish() removes this screen
                // from the back stack once the next screen is started.
                SendCodeActivity.go(this,phone,4)
                finish()
            }
        }
    }
}
