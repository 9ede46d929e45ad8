/*
 * Displays the account balance screen. The Koin-provided UserBalanceVm is kept as mViewModel.
 * initData asks it to load data, and startObserver copies each balanceBalance string into
 * tv_balance. The title comes from the account_balance string resource.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.balance

import android.graphics.drawable.Drawable
import android.os.Handler
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity

import kotlinx.android.synthetic.main.activity_user_balance.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserBalanceActivity : MBaseActivity<UserBalanceVm>() {

    private var mDrawable: Drawable? = null
    override fun initViewModel(): UserBalanceVm {
        // viewModel() returns a lazy delegate, and reading value here resolves the Koin-scoped
        // instance.
        return viewModel<UserBalanceVm>().value
    }

    override fun initView() {
        setToolbarText(resources.getString(R.string.account_balance))
        initBack()
    }

    private fun initBack() {
        Handler(Handler.Callback { msg ->
            (ll_back as LinearLayout).background = mDrawable
            true
        })

    }

    override fun initData() {
        mViewModel.initRequst()
    }

    override fun startObserver() {
        mViewModel.apply {
            // With the activity as lifecycle owner, updates reach the text view only while the
            // activity is at least started.
            balanceBalance.observe(this@UserBalanceActivity, Observer {
                (tv_balance as TextView).text = it
            })
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_balance
    }
}
