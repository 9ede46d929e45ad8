/*
 * Binds three notification check boxes to UserNotifySettingVm in both directions. Each box's
 * change listener passes its new checked state to a view model setter. Each LiveData observed in
 * startObserver writes the stored value back into its box. initData asks the view model to load
 * the stored flags, which the observers then apply.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting

import android.widget.CheckBox
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UserNotifySettingActivity : MBaseActivity<UserNotifySettingVm>() {
    override fun initViewModel(): UserNotifySettingVm = getViewModel()

    override fun getLayoutResId(): Int = R.layout.activity_user_notify_setting

    override fun initView() {
        setToolbarText("消息通知")
        setNotifyListener()
        setSwitchButonListener()
        setRecommendListener()
    }

    private fun setSwitchButonListener () {
        // Despite its id, cb_main drives the night setting, not a master switch.
        findViewById<CheckBox>(R.id.cb_main).setOnCheckedChangeListener { compoundButton, b ->
            mViewModel.setNofifyNight(b)
        }
    }

    private fun setNotifyListener() {
        findViewById<CheckBox>(R.id.cb_notify).setOnCheckedChangeListener { _, b ->
            mViewModel.setNotifyStatus(b)
        }
    }

    private fun setRecommendListener() {
        findViewById<CheckBox>(R.id.cb_notify2).setOnCheckedChangeListener { _, b ->
            mViewModel.setRecommendStatus(b)
        }
    }

    override fun initData() {
        mViewModel.initNofifyOff()
    }

    override fun startObserver() {
        // Setting isChecked only fires the change listener when the value differs, so the
        // write-back from the view model stops once the box and the stored value agree.
        mViewModel.notifyResult.observe(this) {
            if (it != null) {
                // A null value leaves the box unchanged.
                findViewById<CheckBox>(R.id.cb_notify).isChecked = it
            }
        }
        mViewModel.recommendResult.observe(this) {
            if (it != null) {
                findViewById<CheckBox>(R.id.cb_notify2).isChecked = it
            }
        }
        mViewModel.notifyInNightResult.observe(this) {
            if (it != null) {
                findViewById<CheckBox>(R.id.cb_main).isChecked = it
            }
        }
    }
}
