/*
 * Drives the doctor-choice screen. initView attaches the list and the submit button, and initData
 * asks the view model for the consultation price and seeds one placeholder row. startObserver
 * relabels the submit button once the price arrives. The inquiry type set by newInstance decides
 * which price is requested.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import android.widget.Button

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.InquiryHelperActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

class InquiryDoctorChooseFragment : MBaseFragment<InquiryDoctorChooseVm>() {

    companion object {
        /**
         * The type is set on a plain property and not saved in arguments, so a fragment recreated
         * by the system falls back to Jisuwenzhen.
         */
        fun newInstance(type: AppConstant.InqueryHelperType = AppConstant.InqueryHelperType.Jisuwenzhen): InquiryDoctorChooseFragment {
            return InquiryDoctorChooseFragment().apply {
                inqueryType = type
            }
        }
    }

    val mDatas = mutableListOf<String>()


    val mAdapter = InquiryDoctorChooseAdapter(mDatas)

    var inqueryType: AppConstant.InqueryHelperType = AppConstant.InqueryHelperType.Jisuwenzhen


    override fun initView() {

        initRecyleView()

        initListener()
    }

    private fun initListener() {

        // The host cast throws if this fragment sits in any activity other than
        // InquiryHelperActivity.
        requireView().findViewById<Button>(R.id.bt_submit).setOnClickListener {

            (activity as InquiryHelperActivity).goPay()

        }

    }


    private fun initRecyleView() {

        requireView().findViewById<RecyclerView>(R.id.rv_doctor_choose).apply {
            layoutManager = LinearLayoutManager(context)
        }


        requireView().findViewById<RecyclerView>(R.id.rv_doctor_choose).apply {
            adapter = mAdapter
        }

    }

    override fun initData() {
        mViewModel.startReqeust(inqueryType)

        // Adds one placeholder item; the adapter ignores its value, so exactly one card shows.
        mDatas.addAll(mutableListOf("1"))

        mAdapter.notifyDataSetChanged()

    }

    override fun startObserver() {

        mViewModel.mainPrice.observe(this, Observer {
            // For example, a price of 6 makes the label 向医生提问(¥6).
            requireView().findViewById<Button>(R.id.bt_submit).text = "向医生提问(¥$it)"
        })
    }

    override fun initViewModel(): InquiryDoctorChooseVm {
        return getViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_inquiry_doctor_choose
    }

}
