/*
 * Loads the consultation price and the emergency clinic list from DoctorReponsitory and publishes
 * the clinics as display items through inquiryImgDocs. startRequest runs both requests in one
 * coroutine with the price first, because each item's price label is built from price while the
 * list is mapped. A failed list request leaves the LiveData unset. A failed price request leaves
 * the price unchanged.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryImgDoc

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.InquiryImgDocRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.ItemImgDocView

class InquiryImgDocVm(private val doctorReponsitory: DoctorReponsitory) : AppBaseViewModel(){ // 图文问诊列表界面

    val inquiryImgDocs = MutableLiveData<List<ItemImgDocView.ItemBean>>()

    /**
     * This default is used in labels until the price request succeeds, and it stays when the
     * response carries no price.
     */
    var price="10"

    fun startRequest() {
        launchOnUI {
            // Must finish before requestGraphInfo so the labels carry the fetched price rather
            // than the default.
            reqeustGraphPrice()
            requestGraphInfo()
        }
    }

    private suspend fun requestGraphInfo() {
        var graphInfo = doctorReponsitory.getEmergencyGraphInfo()
        if (graphInfo.isSuccess()) {
            val emergencyGraphInfo = processEmergencyGraphInfo(graphInfo.data!!.clinic_info)
            // Set only on success, so after a failed request observers receive no list to draw.
            inquiryImgDocs.value = emergencyGraphInfo
        }
    }

    private suspend fun reqeustGraphPrice() {
        var graphPrice=doctorReponsitory.getConsultationPrice("1")
        if (graphPrice.isSuccess()) {
            price= graphPrice.data?.price ?: "10"
        }
    }

    private fun processEmergencyGraphInfo(data: List<InquiryImgDocRs.ClinicInfo>): List<ItemImgDocView.ItemBean> {
        // Disabled clinics are dropped; e.g. three clinics with the second disabled give two
        // items, each labelled "10元/次" when price kept its default.
        val allqueryImgDocs = data.filter {
            !it.disabled
        }.map {
            ItemImgDocView.ItemBean(
                it.icon_inactive,
                it.icon_active,
                it.clinic_name,
                "${price}元/次",
                false,
                it.clinic_no,
                getAlwaysTime(it)
            )
        }.toMutableList()
        // Preselects the first item so the screen starts with one department chosen.
        if (allqueryImgDocs.isNotEmpty()) {
            allqueryImgDocs[0].isSelecte = true

        }
        return allqueryImgDocs
    }

    private fun getAlwaysTime(it: InquiryImgDocRs.ClinicInfo): String {
        // Every branch returns the same begin-end text, with "--" for a missing value; e.g. begin
        // "08:00" and no end give "急诊时间 08:00---".
        if (it.begin_time == null || it.begin_time.isEmpty() || it.end_time == null || it.end_time.isEmpty()) {
            return "急诊时间 ${it.begin ?: "--"}-${it.end ?: "--"}"
        }
        val begindate = it.begin_time?.substring(0, 11)
        val endtime = it.end_time?.substring(0, 11)
        return if (begindate == endtime) {
            "急诊时间 ${it.begin ?: "--"}-${it.end ?: "--"}"
        } else
            "急诊时间 ${it.begin ?: "--"}-${it.end ?: "--"}"
    }

}
