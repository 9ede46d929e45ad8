/*
 * Shows a static about screen with no data to load or observe, so initData and startObserver stay
 * empty and the view model is the empty kind. initView sets the toolbar title and wires two taps:
 * one opens a fixed web page through an app chooser, and the other moves to UserProtocolActivity
 * through goNext.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AboutMineActivity : MBaseActivity<EmptyViewModel>() {
    override fun initViewModel(): EmptyViewModel = getViewModel()

    override fun getLayoutResId(): Int = R.layout.activity_about_mine

    override fun initView() {
        setToolbarText("关于我们")
        findViewById<LinearLayout>(R.id.ll_internet).setOnClickListener {
            startMainWeb()
        }
        findViewById<TextView>(R.id.tv_go_protocol).setOnClickListener {
            goNext(UserProtocolActivity::class.java)
        }
    }

    override fun initData() {

    }

    /**
     * Wraps an implicit ACTION_VIEW intent for a fixed web address in a chooser, so the user picks
     * the viewing app on each tap rather than a remembered default.
     */
    private fun startMainWeb () {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val content_url: Uri = Uri.parse("https://www.company-home.example/")
        intent.data = content_url
        // Logs this activity's class name at error level and does not change the intent.
        Log.e("ABOUT_MAIN", "componentName = ${componentName.className}")
        startActivity(Intent.createChooser(intent, "请选择浏览器"))
    }

    override fun startObserver() {

    }
}
