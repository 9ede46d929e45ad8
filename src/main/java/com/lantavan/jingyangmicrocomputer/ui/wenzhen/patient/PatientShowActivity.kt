/*
 * Shows the patient list in a RecyclerView whose adapter wraps mData, and keeps it in step with
 * the view model's patientList LiveData. Each emission from the observer replaces mData's contents
 * in place and refreshes the adapter. The add button opens the append screen, and each row's edit
 * icon opens the edit screen with that patient's id. When the append screen returns RESULT_OK, the
 * list is requested again, and the observer then redraws it.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import kotlinx.android.synthetic.main.activity_patient_show.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PatientShowActivity : MBaseActivity<PatientShowVm>() {
    override fun initViewModel(): PatientShowVm = viewModel<PatientShowVm>().value

    override fun initView() {
        setToolbarText("患者管理")
        initRecycleView()
        setAppendListener()
    }

    private fun setAppendListener() {
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            PatientAppendActivity.goThisAppend(this)
        }
    }

    private fun initRecycleView() {
        rv_main.layoutManager = LinearLayoutManager(mContext)
        rv_main.adapter = mAdapter
        rv_main.addItemDecoration(
            SpacesItemDecoration(mContext).setDefaultParamBackground()
        )
        // Reads the tapped row's PatientRs from the adapter and passes its id as a string to the
        // edit screen; it fires only for child views registered through addChildClickViewIds.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as PatientRs
            PatientAppendActivity.goThisEdit(this, item.id.toString())
        }
        mAdapter.addChildClickViewIds(R.id.iv_edit)
        setEmptyView(mAdapter, rv_main, "这里什么都没有", R.mipmap.empty_default)
    }


    /**
     * Backing list shared with mAdapter by reference; updates mutate it in place so the adapter
     * keeps seeing the same list.
     */
    val mData: MutableList<PatientRs> = mutableListOf()
    val mAdapter = Adapter(mData)

    class Adapter(data: MutableList<PatientRs>) :
        BaseQuickAdapter<PatientRs, BaseViewHolder>(
            R.layout.item_patient_show,
            data
        ) {
        // The second line joins sex and age with a space, e.g. sex M and age 30 render as "M 30岁".
        override fun convert(holder: BaseViewHolder, item: PatientRs) {
            holder.setText(cn.jiguang.sdk.R.id.tv_name, item.patient_name)
                .setText(R.id.tv_sex_age, "${item.patient_sex} ${item.patient_age}岁")
        }
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        mViewModel.patientList.observe(this) {
            updatePatientList(it)
        }
    }

    private fun updatePatientList(list: List<PatientRs>?) {
        // A null emission is ignored and keeps the current rows; an empty list clears them.
        list?.let {
            this.mData.clear()
            mData.addAll(list)
            this.mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 用于提交之后刷新数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes or non-OK results leave the list as it is.
        if (requestCode == AppConstant.ActivityRequestCodes.PatientAppendActivity.code) {
            if (resultCode == Activity.RESULT_OK) {
                mViewModel.requestPatientList()
            }
        }
    }


    override fun getLayoutResId(): Int = R.layout.activity_patient_show
}
