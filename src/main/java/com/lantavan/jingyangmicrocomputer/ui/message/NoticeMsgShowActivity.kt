/*
 * Shows one notice in full. goThis starts the screen with the notice id as an extra, and initView
 * reads that id. initData then asks SysMessageVm for the notice, and the infoRes observer fills in
 * the title, date and HTML content. mId is lateinit, so initView must run before initData, or
 * reading mId throws UninitializedPropertyAccessException.
 */
package com.lantavan.jingyangmicrocomputer.ui.message

import android.content.Context
import android.content.Intent
import android.text.Html
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.NoticeInfo
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import kotlinx.android.synthetic.main.activity_notice_msg_show.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NoticeMsgShowActivity:MBaseActivity<SysMessageVm>() {

    companion object{
        /**
         * The single extra key, used by goThis to write the id and by initView to read it.
         */
        private const val JUMP_Data = "jump_data"
        fun goThis(context: Context,id:String){
            val intent = Intent(context, NoticeMsgShowActivity::class.java)
            intent.putExtra(JUMP_Data,id)
            context.startActivity(intent)
        }
    }

    private lateinit var mId: String
    override fun getLayoutResId(): Int {
        return R.layout.activity_notice_msg_show
    }

    override fun initViewModel(): SysMessageVm = viewModel<SysMessageVm>().value

    override fun initView() {
        // If the extra is missing, getStringExtra gives null, and toString() turns that into the
        // text "null".
        mId = intent.getStringExtra(JUMP_Data).toString()
    }

    private fun showView(noticeInfo: NoticeInfo){
        tv_title.text = noticeInfo.title
        tv_date.text = DateUtil.dateUnitStampToStringIntelligent(noticeInfo.add_time.toString())
        // Renders the HTML markup in content as styled text instead of showing raw tags.
        tv_content.text = Html.fromHtml(noticeInfo.content)
    }
    override fun initData() {
        mViewModel.getNoticeInfo(mId)
    }

    override fun startObserver() {
        mViewModel.infoRes.observe(this, Observer {
            // A null result is ignored, so the views keep whatever they last showed.
            it?.let { showView(it) }
        })
    }
}
