/*
 * Activity base whose initView wires the subclass's share view to open the share dialog.
 */
package com.lantavan.jingyangmicrocomputer.base

import android.view.View
import com.mc.androidcore.base.BaseViewModel
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper

abstract class MBaseShareActivity<VM : BaseViewModel> : MBaseActivity<VM>() {

    override fun initView() {
        setShareListener()
    }
    private fun setShareListener() {
        initShareView()

    }
    abstract fun getShareMsg(): String
    abstract fun getShareTitle(): String
    abstract fun getShareUrl(): String

    private fun initShareView() {
        getShareView().setOnClickListener {
            // The getters are called on each click, so the dialog gets the values current at that
            // moment, not those from setup.
            DialogHelper.showShareView(mContext, getShareUrl(), getShareTitle(), getShareMsg(), getShareTypeName())
        }
    }

    abstract fun getShareView(): View
    abstract fun getShareTypeName(): String

}
