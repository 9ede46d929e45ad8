/*
 * Runs the daily sign-in screen, where a tap signs the user in and the page shows their score,
 * total signed days and a calendar of signed days. The Koin-provided UserSignInVm holds the state:
 * click listeners call into it or open other screens, and the observers set up in startObserver
 * copy its LiveData values into the views. Moving the calendar to another month asks the view
 * model for that month's signed days, and the result comes back through signDaysMap.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.userSignIn

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.mine.score.UserScoreInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShopIndexActivity
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserSignInActivity:MBaseActivity<UserSignInVm>(){
    override fun initViewModel(): UserSignInVm {
        return viewModel<UserSignInVm>().value
    }

    override fun initView() {
       setToolbarText("签到领积分")
        setListener()
    }

    private fun setListener() {
       setSignBtnListener()
       setCalendarViewListener()
       setScoreListener()
       setScoreShippingListener()
    }

    private fun setScoreShippingListener() {
        findViewById<View>(R.id.view_get_score).setOnClickListener {
            goNext(ScoreShopIndexActivity::class.java)
        }
    }

    private fun setScoreListener() {
        findViewById<TextView>(R.id.tv_score).setOnClickListener {
            goNext(UserScoreInfoActivity::class.java)
        }
    }

    private fun setCalendarViewListener() {
        findViewById<SignCalendarView>(R.id.calendarView).setListener(object :
            SignCalendarView.Listener {
            override fun onChangeYearMonth(year: String, month: String) {
                mViewModel.showSignDays(year, month)
            }
        })
        // The listener is attached before initTitle, so any year and month the title step reports
        // reaches showSignDays.
        findViewById<SignCalendarView>(R.id.calendarView).initTitle()
    }

    private fun setSignBtnListener() {
        // Tapping iv_action_back signs the user in, and tv_action_sign shows the label for it.
        findViewById<ImageView>(R.id.iv_action_back).setOnClickListener {
            // isSignResult must already hold a value here. Once it is true, taps neither sign
            // again nor log the event.
            if (!mViewModel.isSignResult.value!!) {
                mViewModel.sign()
                MobclickAgent.onEvent(this, "Activity_mine_sign")
            }
        }
    }

    override fun initData() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_sign_in
    }

    override fun startObserver() {
       mViewModel.scoreResult.observe(this,Observer(this::setViewScore))
       mViewModel.isSignResult.observe(this,Observer(this::setSignAction))
       mViewModel.signDays.observe(this,Observer(this::setSignDayView))
       mViewModel.signDaysMap.observe(this,Observer {
           findViewById<SignCalendarView>(R.id.calendarView).setSignDays(it!!)
       })
       // Every emission shows the success dialog, whatever the emitted value is.
       mViewModel.signResult.observe(this,Observer {
           DialogHelper.showSuccessSign(mContext)
       })
    }

    private fun setSignDayView(days: Int) {
        // For example, 5 days displays as "累计5天".
        findViewById<TextView>(R.id.tv_sign_in_value).text = "累计${days}天"
    }

    private fun setSignAction(isSign: Boolean) {
        // The sign history group is visible only after signing, and the label switches to match.
        findViewById<Group>(R.id.group_sign_history).visibility = if (isSign) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_action_sign).text =
           if (isSign) "已签到" else "签到"
    }

    private fun setViewScore(scoreTotal: String) {
        findViewById<TextView>(R.id.tv_score).text = "我的积分 $scoreTotal"
    }


}
