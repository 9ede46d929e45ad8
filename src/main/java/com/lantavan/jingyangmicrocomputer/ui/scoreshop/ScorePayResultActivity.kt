/*
 * Shows the result after an order is exchanged. Its two buttons lead either to the home page or to
 * the points order history, opened with the All type. It needs no data of its own, so it uses an
 * empty view model.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.widget.Button

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class ScorePayResultActivity : MBaseActivity<EmptyViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_score_pay_result
    }

    override fun initViewModel(): EmptyViewModel {
        val vm: EmptyViewModel by viewModel()
        return vm
    }

    override fun initView() {
        setToolbarText("兑换订单")
        setListener()
    }

    private fun setListener() {
        // A second listener is set on this same view below.
        findViewById<Button>(R.id.tv_go_order).setOnClickListener {

        }
        findViewById<Button>(R.id.tv_go_home).setOnClickListener {
            goNext(HomePageActivity::class.java)
        }
        // setOnClickListener replaces any earlier listener, so this history jump is what the
        // button runs.
        findViewById<Button>(R.id.tv_go_order).setOnClickListener {
            ScoreShopHistoryActivity.goThis(mContext, AppConstant.ScoreOrderType.All)
        }
    }

    override fun initData() {
    }

    override fun startObserver() {
    }

    override fun isNeedGoHomePage(): Boolean {
        return true
    }
}
