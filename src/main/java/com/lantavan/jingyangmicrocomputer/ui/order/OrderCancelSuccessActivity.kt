/*
 * Confirmation screen shown after an order is cancelled, with no view-model data or observers. It
 * offers two exits: going back through onBackPressed, or opening MineOrderActivity through
 * goNextNeedLogin.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderCancelSuccessActivity : MBaseActivity<EmptyViewModel>() {
    override fun initViewModel(): EmptyViewModel = viewModel<EmptyViewModel>().value

    override fun isNeedGoHomePage(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int = R.layout.activity_order_cancel_success

    override fun initView() {
        findViewById<TextView>(R.id.tv_go_home).setOnClickListener {
            //返回主页
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_go_order).setOnClickListener {
            //跳转到订单页面
            goNextNeedLogin(MineOrderActivity::class.java)
            // Closing this screen after starting the order list keeps it off the back stack, so
            // pressing back from the list does not return here.
            finish()
        }
    }

    override fun initData() {

    }

    override fun startObserver() {
    }
}
