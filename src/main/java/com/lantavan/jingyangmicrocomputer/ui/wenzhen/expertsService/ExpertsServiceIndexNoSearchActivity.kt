/*
 * Shows a paged list of doctors for one clinic, with a header for doctor filters and a grid of
 * clinic shortcuts above it. When the screen starts, it takes the starting clinic from the intent
 * and binds the view model to the refresh layout. It then loads the clinic list and the first page
 * of doctors. Observers fill the clinic grid and add each page to a list shared with the adapter.
 * A clinic picked from the grid or returned from ClinicAllActivity is passed to
 * setClinicNoAndRefresh, which reloads the list for that clinic.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.DoctorFilterView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ClinicRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter.ClinicMainAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.clinic.ClinicAllActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneDoctorAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchMainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class ExpertsServiceIndexNoSearchActivity: MBaseActivity<ExpertsServiceIndexVm>() {
    companion object {
        /**
         * Passes the clinic id as a string extra, which initBundle reads back under the same key.
         */
        fun goThis(context: Context,clinicId:String) {
            val intent = Intent(context, ExpertsServiceIndexNoSearchActivity::class.java)
            intent.putExtra(JUMP_KEY_clinic_ID, clinicId)
            context.startActivity(intent)
        }
        const val JUMP_KEY_clinic_ID = "jumpKeyclinicId"
    }

    override fun initViewModel(): ExpertsServiceIndexVm = viewModel<ExpertsServiceIndexVm>().value

    /**
     * The adapter holds this same list instance, so setDoctorDatas changes it in place and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    private val mDoctorDatas = mutableListOf<DoctorItemRs>()
    private val mDoctorAdapter = InquiryPhoneDoctorAdapter(mDoctorDatas)

    override fun getLayoutResId() = R.layout.activity_experts_service_index_no_search

    override fun initView() {
        setToolbarText("选择医生")
        initBundle()
        setListener()

        // Hands the refresh layout to the view model. setDoctorDatas later ends its refresh or
        // load-more animation.
        mViewModel.setSmartLayout(findViewById(R.id.srl_main), true)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mDoctorAdapter
        // The filter header starts from the view model's current filter, and each change the user
        // makes is written back through setFIlterItem.
        mDoctorAdapter.addHeaderView(
            DoctorFilterView(
                this,
                null,
                filterData = mViewModel.getFilterItem(),
                callBack = {
                    mViewModel.setFIlterItem(it)
                }
            )
        )

        // Tapping the row or one of its child views opens the same doctor detail page, keyed by
        // the item's id.
        mDoctorAdapter.setOnItemClickListener { adapter, view, position ->
            DoctorInfoActivity.goThis(this, (adapter as InquiryPhoneDoctorAdapter).getItem(position).id)
        }

        mDoctorAdapter.setOnItemChildClickListener { adapter, view, position ->
            DoctorInfoActivity.goThis(this, (adapter as InquiryPhoneDoctorAdapter).getItem(position).id)
        }
    }

    private fun initBundle() {
        // These are the list's starting filters, sent as strings. Without a clinic id extra the
        // list starts on clinic 17.
        mViewModel.mClinicNo = intent.getStringExtra(JUMP_KEY_clinic_ID) ?: "17"
        mViewModel.famousDoctor = "0"
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            goNext(SearchMainActivity::class.java)
        }
    }

    override fun initData() {
        mViewModel.getOffice()
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.doctorTypes.observe(this, Observer {
            if(it != null){
                initOfficeAdapter(it as MutableList<ClinicRs>)
            }
        })

        mViewModel.doctors.observe(this, Observer {
            setDoctorDatas(it!!)
        })
    }


    /**
     * Whether the first page is loaded decides between replacing and appending. For example, after
     * a refresh the old items are cleared and the new page is added. A later page of 10 is added
     * after the existing ones, so 10 items become 20.
     */
    private fun setDoctorDatas(doctorItems: List<DoctorItemRs>) {
        if(mViewModel.isFirstPage()){
            mDoctorDatas.clear()
            findViewById<SmartRefreshLayout>(R.id.srl_main).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.srl_main).finishLoadMore()
        }

        mDoctorDatas.addAll(doctorItems)
        mDoctorAdapter.notifyDataSetChanged()
    }

    /**
     * Worked example: with 7 clinics the list is cut to the first 4 and "全部" is added, giving 5
     * cells that fill one grid row of span 5. With 2 clinics there are 3 cells, and "全部" is at
     * index 2.
     */
    private fun initOfficeAdapter(clinics: MutableList<ClinicRs>) {
        var officeItems2 = clinics
        findViewById<RecyclerView>(R.id.rv_office).layoutManager = GridLayoutManager(this, 5)
        if (officeItems2.size > 4)
            officeItems2 = officeItems2.subList(0, 4)
        // The "全部" entry is the last cell, position 4 with at least 4 clinics. The click
        // handler keys on that index.
        officeItems2.add(ClinicRs("-1",-1,"全部"))
        findViewById<RecyclerView>(R.id.rv_office).adapter = ClinicMainAdapter(officeItems2).apply {
            setOnItemClickListener { adapter, _, position ->
                val clinicItem = (adapter as ClinicMainAdapter).getItem(position)

                // The last cell opens the full clinic list. Any other cell filters doctors by that
                // clinic's clinic_no and reloads.
                if(position == officeItems2.lastIndex){
                    ClinicAllActivity.goThisByExperts(mContext)
                }else{
                    mViewModel.setClinicNoAndRefresh(clinicItem.clinic_no)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code must match the one used when ClinicAllActivity is started for a result,
        // or the returned clinic is ignored.
        if(requestCode == AppConstant.ActivityRequestCodes.ClinicAllActivity.code && resultCode == Activity.RESULT_OK){
            // If the result has no clinic id, an empty string is passed on and the list reloads
            // with that value.
            val resultClinicId = data?.getStringExtra("resultClinicId") ?: ""

            mViewModel.setClinicNoAndRefresh(resultClinicId)
        }
    }
}
