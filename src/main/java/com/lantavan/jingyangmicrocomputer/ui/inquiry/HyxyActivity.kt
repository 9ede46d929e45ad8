/*
 * Shows the member agreement: goThis opens it, initView sets the title and requests the VIP text
 * from the shared ZqtysVm, and startObserver renders each non-null string from notification as
 * HTML into the hyxy TextView.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HyxyActivity : MBaseActivity<ZqtysVm>() {
    companion object {
        fun goThis(context: Context) {
            context.startActivity(Intent(context, HyxyActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.activity_hyxy
    override fun initViewModel() = getViewModel<ZqtysVm>()

    override fun initView() {
        setToolbarText("会员协议")
        // Calling this sets the view model's vip flag, so the general notification fetched in its
        // init is not written here.
        mViewModel?.VipNotificationData()
    }

    override fun initData() {
    }

    override fun startObserver() {
        mViewModel.notification.observe(this) {
            if (it == null) return@observe
            findViewById<TextView>(R.id.hyxy).text =
                Html.fromHtml(mViewModel.notification.value.toString())
        }
    }


}
