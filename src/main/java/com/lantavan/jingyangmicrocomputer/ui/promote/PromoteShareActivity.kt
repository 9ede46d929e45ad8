/*
 * Shows a share screen for an invite. A caller opens it through goThis, passing a share URL and a
 * code as intent extras. initView copies these into mShareUrl and mShareCode and wires the click
 * handlers. initData then loads the URL into an image and fills the text fields. initData reads
 * the fields that initView sets, so initView must run first.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.WxShareUtil

import org.koin.androidx.viewmodel.ext.android.viewModel

class PromoteShareActivity : MBaseActivity<PromoteVm>() {

    companion object {

        const val SHARE_URL = "share_url"
        const val SHARE_CODE = "share_code"

        /**
         * initView reads both extras back under these same keys.
         */
        fun goThis(context: Context, shareUrl: String, shareCode: String) {
            val intent = Intent(context, PromoteShareActivity::class.java)
            intent.putExtra(SHARE_URL, shareUrl)
            intent.putExtra(SHARE_CODE, shareCode)
            context.startActivity(intent)
        }
    }

    var mShareUrl = ""
    var mShareCode = ""

    override fun getLayoutResId(): Int {
        return R.layout.promote_share_dialog
    }

    override fun initViewModel(): PromoteVm {
        return viewModel<PromoteVm>().value
    }

    override fun initView() {
        (intent.getStringExtra(SHARE_URL) ?: "").apply {
            mShareUrl = this
        }
        (intent.getStringExtra(SHARE_CODE) ?: "").apply {
            mShareCode = this
        }
        findViewById<ImageView>(R.id.iv_share_weixin).setOnClickListener {
            val clShare = findViewById<ConstraintLayout>(R.id.cl_share)
            // Both share buttons pass the same cl_share layout; the only difference is the last
            // argument, 0 here and 1 in the next handler. The screen finishes right after the
            // call.
            WxShareUtil.share(this, clShare, 0)
            finish()
        }

        findViewById<ImageView>(R.id.iv_share_line).setOnClickListener {
            val clShare = findViewById<ConstraintLayout>(R.id.cl_share)
            WxShareUtil.share(this, clShare, 1)
            finish()
        }

        findViewById<Button>(R.id.bt_cancel).setOnClickListener {
            finish()
        }

        // A tap on the root layout that no child handles closes the screen.
        findViewById<ConstraintLayout>(R.id.view_root).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val ivScan = findViewById<ImageView>(R.id.iv_scan)
        // mShareUrl is loaded as the image source for iv_scan; an empty URL comes from a missing
        // extra.
        ImageLoader.loadImg(ivScan, mShareUrl)
        val tvUserName = findViewById<TextView>(R.id.tv_user_name)
        tvUserName.text = "邀请码：$mShareCode"
        val tvUserValue = findViewById<TextView>(R.id.tv_user_value)
        tvUserValue.text = "邀请你加入${getString(R.string.app_name)},扫码领取50元优惠券"
    }

    override fun startObserver() {
    }

}
