/*
 * Drives a promotion screen. initView asks the view model to start its requests and then attaches
 * the click handlers. startObserver copies each view-model result into the text views. The
 * userExtentCode result is also stored in three fields, and the share and copy handlers read those
 * fields when clicked.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.public_.h5.PublicH5Activity
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_promote.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PromoteActivity : MBaseActivity<PromoteVm>() {

    override fun initViewModel(): PromoteVm = getViewModel()

    override fun getLayoutResId(): Int = R.layout.activity_promote

    override fun initView() {
        mViewModel.initRequest()
        initListener()
    }

    override fun initData() {
    }

    /**
     * Written only by the userExtentCode observer; the copy handler reads mCopyUrl and the share
     * handlers read scanUrl and mShareCode at click time.
     */
    var mCopyUrl: String = ""
    var scanUrl: String = ""
    var mShareCode: String = ""
    private fun initListener() {
        // This handler and the ll_share handler open the share screen with the same arguments.
        // They log the same event name as the copy handler.
        tv_tuiguang.setOnClickListener {
            PromoteShareActivity.goThis(this, scanUrl, mShareCode)
            MobclickAgent.onEvent(this, "Activity_promote_info_click")
        }

        tv_copy.setOnClickListener {
            onCopy()
            MobclickAgent.onEvent(this, "Activity_promote_info_click")
        }

        ll_share.setOnClickListener {
            PromoteShareActivity.goThis(this, scanUrl, mShareCode)
            MobclickAgent.onEvent(this, "Activity_promote_info_click")
        }
        //记录
        ll_go_promoe_history.setOnClickListener {
            goNextNeedLogin(PromoteHistoryActivity::class.java)
        }

        tv_activity_rules.setOnClickListener {
            // The same URL is passed for both of the first two arguments.
            PublicH5Activity.goThis(this,
                "https://h5.promote-app.example/#/activity",
                "https://h5.promote-app.example/#/activity",
                AppConstant.H5Names.PromoteRulesActivity)
        }

        ll_invite_list.setOnClickListener {
            InviteListActivity.goThis(this)
        }
    }

    /**
     * 复制
     */
    private fun onCopy() {
        // Puts mCopyUrl on the system clipboard as plain text under the label "Label", then shows
        // a toast.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        //创建ClipData对象
        val clipData = ClipData.newPlainText("Label", mCopyUrl)
        //添加ClipData对象到剪切板中
        clipboard!!.setPrimaryClip(clipData)
        showToastText("复制成功")
    }

    override fun startObserver() {
        // Null results are ignored, so the previous count stays on screen; people_num 5 shows as
        // "5人".
        mViewModel.userCount.observe(this) {
            if (it != null) {
                tv_count.text = "${it.people_num}人"
            }
        }
        mViewModel.userExtentCode.observe(this) {
            mCopyUrl = it.invite_url
            mShareCode = it.promo_code
            scanUrl = it.promo_img
        }
        mViewModel.rewardRs.observe(this) {
            // coupon_num 10 shows as "10元".
            tv_title_2.text = "${it.coupon_num}元"
            tv_center.text = it.coupon_desc1
            tv_de_title.text = it.coupon_desc2

            tv_title_6.text = it.coin_title
            tv_center1.text = it.coin_desc1
            tv_de_title2.text = it.coin_desc2
        }

        mViewModel.dailogData.observe(this) {
            // The invite dialog shows only for a non-null result with isOpen true.
            if (it != null && it.isOpen) {
                DialogHelper.showPromoteInvite(mContext, it.img)
            }
        }

    }
}
