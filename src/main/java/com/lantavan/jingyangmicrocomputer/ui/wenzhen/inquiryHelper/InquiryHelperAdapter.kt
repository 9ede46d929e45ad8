/*
 * Feeds the inquiry pager three fixed fragment kinds by position. inqueryType, clinicNo and
 * orderId go to the info page, and only the type goes to the doctor-choice page. The page count
 * comes from size, which the activity passes as 3.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lantavan.jingyangmicrocomputer.base.MBaseViewpage2Adapter
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.InquiryDoctorChooseFragment
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.InquiryDoctorHandleFragment
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.InquiryInfoFragment

class InquiryHelperAdapter(activity: AppCompatActivity, size:Int,private val inqueryType: AppConstant.InqueryHelperType,private val clinicNo:String,private val orderId:String): MBaseViewpage2Adapter(activity, size) {
    override fun createFragment(position: Int): Fragment {
        // Every position other than 0 and 1 gets a new doctor-handle fragment, so with size 3
        // position 2 maps there.
        return when(position){
            0-> InquiryInfoFragment.newInstance(inqueryType,clinicNo,orderId)
            1-> InquiryDoctorChooseFragment.newInstance(inqueryType)
            else-> InquiryDoctorHandleFragment.newInstance()
        }
    }

}
