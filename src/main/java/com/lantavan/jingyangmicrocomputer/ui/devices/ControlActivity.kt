/*
 * Hosts ControlFragment in fl_control and sets the page title. Its ViewModel is the empty one, so
 * initData and startObserver have nothing to do.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 选穴治疗仪：控制页 ControlFragment 的宿主
 */
class ControlActivity : MBaseActivity<EmptyViewModel>() {

    override fun getLayoutResId(): Int = R.layout.activity_control

    override fun initViewModel(): EmptyViewModel = viewModel<EmptyViewModel>().value

    override fun initView() {
        // 标题栏 TitleBarView 显示页面标题
        title = "选穴治疗仪"
        // The fragment is added only when the container is empty, so after a recreation the
        // fragment restored by the manager is kept rather than stacked with a second one.
        if (supportFragmentManager.findFragmentById(R.id.fl_control) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_control, ControlFragment())
                .commit()
        }
    }

    override fun initData() {
    }

    override fun startObserver() {
    }
}
