/*
 * Shows the informed consent text: ZqtysVm fetches the general notification in its init, and
 * startObserver renders each non-null string as HTML into the zqtys TextView.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import android.text.Html
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ZqtysActivity : MBaseActivity<ZqtysVm>() {
    override fun getLayoutResId() = R.layout.activity_zqtys
    override fun initViewModel() = getViewModel<ZqtysVm>()

    /**
     * There is no VipNotificationData call here, so vip stays false and the general notification
     * is the text that appears.
     */
    override fun initView() {
        setToolbarText("知情同意书")
    }

    override fun initData() {
    }

    override fun startObserver() {
        mViewModel.notification.observe(this) {
            if (it == null) return@observe
            findViewById<TextView>(R.id.zqtys).text =
                Html.fromHtml(mViewModel.notification.value.toString())
        }
    }

}
