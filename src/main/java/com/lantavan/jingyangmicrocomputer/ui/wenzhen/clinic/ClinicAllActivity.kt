/*
 * Shows every clinic department as a checkable tag and passes the user's pick back to the page
 * that opened it. Callers start it through the companion launchers, which put a clinic id and a
 * source marker into the intent. initView copies the id into the view model and the marker into
 * fromPage. The view model's clinicRes list drives setFlexbox. Checking a tag marks it selected,
 * redraws the tags, and then either opens the expert service page or returns the id and name as an
 * activity result, depending on the source.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.clinic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.ImageView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexActivity
import kotlinx.android.synthetic.main.activity_clinic_all.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 全部科室
 */
class ClinicAllActivity : MBaseActivity<ClinicAllVm>() {

    override fun initViewModel(): ClinicAllVm = viewModel<ClinicAllVm>().value

    /**
     * Set from the intent in initBundle; only FROM_PAGE_MAIN and FROM_PAGE_SERVICE lead to an
     * action in setChooseResult.
     */
    var fromPage = "" //跳转来源

    companion object {
        const val JUMP_KEY_CLINIC_ID = "jumpKeyClinicId"
        const val JUMP_KEY_FROM_PAGE = "jumpKeyFromPage"
        const val FROM_PAGE_MAIN = "fromPageMain"
        const val FROM_PAGE_SERVICE = "fromPageService"
        const val RESULT_CLINIC_ID = "resultClinicId"
        const val RESULT_CLINIC_NAME = "resultClinicName"

        /**
         * Uses plain startActivity, so no result comes back to the caller.
         */
        fun goThis(context: Context, clinicId: String, fromPage: String) {
            val intent = Intent(context, ClinicAllActivity::class.java)
            intent.putExtra(JUMP_KEY_CLINIC_ID, clinicId)
            intent.putExtra(JUMP_KEY_FROM_PAGE, fromPage)
            context.startActivity(intent)
        }

        /**
         * From首页
         */
        fun goThisByMain(context: Context) {
            goThis(context, "", FROM_PAGE_MAIN)
        }

        /**
         * From预约问诊页面
         */
        fun goThisByExperts(context: Context) {
            // The cast needs an Activity context, since only an Activity can call
            // startActivityForResult. The caller gets the ClinicAllActivity request code with the
            // RESULT_CLINIC_ID and RESULT_CLINIC_NAME extras.
            val activity = context as Activity
            val intent = Intent(context, ClinicAllActivity::class.java)
            intent.putExtra(JUMP_KEY_CLINIC_ID, "")
            intent.putExtra(JUMP_KEY_FROM_PAGE, FROM_PAGE_SERVICE)
            activity.startActivityForResult(
                intent,
                AppConstant.ActivityRequestCodes.ClinicAllActivity.code
            )
        }

    }

    override fun getLayoutResId(): Int
        = R.layout.activity_clinic_all

    override fun initView() {
        setToolbarText("全部科室")
        // Replaces the toolbar's back icon with a close icon.
        findViewById<ImageView>(cn.jiguang.sdk.R.id.iv_back).setImageResource(R.mipmap.ic_close)
        initBundle()
    }

    private fun initBundle() {
        // Missing extras become empty strings, so the later comparisons never see null.
        mViewModel.clinicId = intent.getStringExtra(JUMP_KEY_CLINIC_ID) ?: ""
        fromPage = intent.getStringExtra(JUMP_KEY_FROM_PAGE) ?: ""
    }

    override fun initData() {

    }

    override fun startObserver() {
        mViewModel.clinicRes.observe(this) { flow ->
            setFlexbox(flow!!)
        }
    }

    /**
     * 设置标签
     */
    private fun setFlexbox(data: List<DoctorClinicItemRs>) {
        // Clears the old tags first, so each call redraws the whole list from the items' isSelecte
        // flags.
        fl_main.removeAllViews()
        val size = data.size
        for (i in 0 until size) {
            val rs = data[i]
            val tagView =
                layoutInflater.inflate(R.layout.item_clinic_tag, fl_main, false)
            val checkBox = tagView.findViewById<CheckBox>(R.id.cb_clinic)
            checkBox.isChecked = rs.isSelecte
            checkBox.text = rs.name
            // Only checking a tag acts; unchecking one leaves its flag and the page unchanged.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    rs.isSelecte = true
                    onSelecteTag(data, rs)
                }
            }
            fl_main.addView(tagView)
        }
    }

    /**
     * 选中标签
     */
    private fun onSelecteTag(data: List<DoctorClinicItemRs>, item: DoctorClinicItemRs) {
        // Redraws before routing so the chosen tag shows as checked when the result is set.
        setFlexbox(data)
        setChooseResult(item)
    }

    /**
     * 设置选中结果
     */
    private fun setChooseResult(item: DoctorClinicItemRs) {
        // With any other source, for example a missing fromPage, neither branch runs and the page
        // stays open.
        when {
            isFromHome() -> {
                // Coming from home, this opens the expert service page for the chosen clinic_no
                // and closes this page.
                ExpertsServiceIndexActivity.goThis(mContext, item.clinic_no)
                finish()
            }
            isFromExpertsService() -> {
                val intent = Intent()
                intent.putExtra(RESULT_CLINIC_ID, item.clinic_no)
                intent.putExtra(RESULT_CLINIC_NAME, item.name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun isFromExpertsService() = (fromPage == FROM_PAGE_SERVICE)

    /**首页*/
    private fun isFromHome() = (fromPage == FROM_PAGE_MAIN)

}
