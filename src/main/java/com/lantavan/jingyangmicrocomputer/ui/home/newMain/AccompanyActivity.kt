/*
 * Shows a screen with two tappable banner images that lead to web pages. Tapping the first logs an
 * analytics event and asks the view model for a URL. startObserver then reacts to
 * interHospitalUrlRs and opens InterNetHospitalWebActivity with the returned outer_link and
 * wx_pay_notify_url. Tapping the second logs a different event and opens a fixed address directly,
 * with an empty second argument.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.newMain

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AccompanyActivity : MBaseActivity<NewMainFragmentVm>() {

    override fun initViewModel(): NewMainFragmentVm {
        return getViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_accompany
    }

    companion object{
        /**
         * Launches this screen with a plain intent that carries no extras, so the screen takes no
         * input.
         */
        fun goThis(context: Context) {
            val intent = Intent(context, AccompanyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setToolbarText("专业陪诊")
        var ivBg = findViewById<ImageView>(R.id.iv_bg)
        ImageLoader.loadImg(ivBg, "https://files.example/3eae0202308250928189001.jpg",R.drawable.ic_banner_default_error)
        var ivBg2 = findViewById<ImageView>(R.id.iv_bg2)
        ImageLoader.loadImg(ivBg2, "https://files.example/210a820230825093941617.jpg",R.drawable.ic_banner_default_error)
        // This looks up iv_bg again instead of reusing ivBg, and both refer to the same view.
        findViewById<ImageView>(R.id.iv_bg).setOnClickListener {
            MobclickAgent.onEvent(this, "Activity_bee_accompanying")
            // No navigation happens here. The observer in startObserver opens the page once
            // interHospitalUrlRs emits.
            mViewModel.getInterHospitalUrl("271","https://h5.partner-a.example/pages/index/index")
        }
        findViewById<ImageView>(R.id.iv_bg2).setOnClickListener {
            MobclickAgent.onEvent(this, "Activity_mine_accompanying")
            InterNetHospitalWebActivity.goThis(this, "https://h5.partner-b.example/#/accomPany", "")
        }
    }

    override fun initData() {

    }

    override fun startObserver() {
        mViewModel.interHospitalUrlRs.observe(this) {
            if (it == null) {
                return@observe
            }
            // Each guard returns early, so the page opens only when the value and both of its
            // strings are non-null.
            if (it.wx_pay_notify_url == null) {
                return@observe
            }
            if (it.outer_link == null) {
                return@observe
            }
            InterNetHospitalWebActivity.goThis(
                this,
                it.outer_link,
                it.wx_pay_notify_url
            )
        }
    }
}
