/*
 * Shows the 糖豆使用细则 page: it sets the toolbar text and inflates activity_tdsyxz, with no data
 * loading and no observers, and gets an EmptyViewModel through Koin. Other screens open it with
 * goThis, which starts it without extras.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.userSignIn

import android.content.Context
import android.content.Intent

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class TdsygzActivity : MBaseActivity<EmptyViewModel>(){

    companion object {
        fun goThis(context: Context) {
            context.startActivity(Intent(context, TdsygzActivity::class.java))
        }
    }

    override fun initData() {
    }

    override fun startObserver() {

    }

    override fun initViewModel(): EmptyViewModel {
        return getViewModel()
    }

    override fun initView() {
        setToolbarText("糖豆使用细则")
    }

    override fun getLayoutResId() = R.layout.activity_tdsyxz

}
