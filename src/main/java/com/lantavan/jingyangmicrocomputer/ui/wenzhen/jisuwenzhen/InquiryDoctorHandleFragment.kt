/*
 * Carries an order id and payment type into the doctor-handling screen, backed by EmptyViewModel
 * and the fragment_inquiry_doctor_handle layout, while its view, data and observer hooks perform
 * no work.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The constructor values are not stored in fragment arguments, so a fragment recreated by the
 * system through the no-arg constructor gets an empty orderId and Tuwenwenzhen.
 */
class InquiryDoctorHandleFragment(val orderId: String, val payType: AppConstant.DoctorPayType) :
    MBaseFragment<EmptyViewModel>() {

    /**
     * This no-arg form gives an empty orderId and Tuwenwenzhen.
     */
    constructor() : this("", AppConstant.DoctorPayType.Tuwenwenzhen)

    companion object {
        fun newInstance(): InquiryDoctorHandleFragment {
            return InquiryDoctorHandleFragment()
        }

        fun newInstance(
            orderId: String,
            payType: AppConstant.DoctorPayType
        ): InquiryDoctorHandleFragment {
            return InquiryDoctorHandleFragment(orderId, payType)
        }
    }

    override fun initView() {

    }

    override fun initData() {
        if (orderId.isEmpty()) {

        }


    }

    override fun startObserver() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initViewModel(): EmptyViewModel {
        return getViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_inquiry_doctor_handle
    }

}
