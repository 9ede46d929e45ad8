/*
 * Keeps the filter state for a doctor list and loads clinic and doctor data into LiveData for a
 * screen to observe. Each loader runs its repository call through launchOnUI and writes the
 * response data only when isSuccess holds. The setters overwrite the shared filter fields and call
 * onRefresh, and requestListData reads those fields together with page and limit to fetch the
 * doctor list. Both filter item types are copied to and from the same four fields, so either form
 * round-trips the current filter.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.common.DoctorFilterView
import com.lantavan.jingyangmicrocomputer.entity.rs.AllClinicRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ClinicRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class ExpertsServiceIndexVm(private val doctorReponsitory: DoctorReponsitory) :
    PullRefreshViewModel() {
    /**
     * Used only when building and restoring filter items; requestListData does not send it.
     */
    private var orderTypeIndex = 0
    var inquiryType: String = ""
    private var cityCode: String = ""
    private var provinceCode: String = ""
    val doctorTypes: MutableLiveData<List<ClinicRs>> = MutableLiveData<List<ClinicRs>>()
    val clinicTypes : MutableLiveData<List<DoctorClinicItemRs>> = MutableLiveData<List<DoctorClinicItemRs>>()

    val clinicAllTypes: MutableLiveData<List<AllClinicRs>> = MutableLiveData<List<AllClinicRs>>()

    var mClinicNo: String = ""
    /**
     * Sent unchanged as the famous-doctor argument of the list request and starts as "0".
     */
    var famousDoctor: String = "0"

    val doctors: MutableLiveData<List<DoctorItemRs>> = MutableLiveData<List<DoctorItemRs>>()


    fun getOffice() {
        launchOnUI {
            val response = doctorReponsitory.hotClinic()
            if (response.isSuccess()) {
                doctorTypes.value = response.data
            } else {
                Log.d("request", "request-error>" + response.msg)

            }
        }
    }

    fun getAllOffice() {
        launchOnUI {
            // Passes an empty string as the single argument of getAllDoctorTypes.
            val response = doctorReponsitory.getAllDoctorTypes("")
            if (response.isSuccess()) {
                clinicTypes.value = response.data
            } else {
                Log.d("request", "request-error>" + response.msg)

            }
        }
    }

    fun getAllClinic(){
        launchOnUI {
            val response = doctorReponsitory.getAllClinic()
            // On a failed response clinicAllTypes keeps its previous value and nothing is logged.
            if (response.isSuccess()) {
                clinicAllTypes.value = response.data
            }
        }
    }

    /**
     * The clinic number is stored before refreshing so that the reloaded list uses it.
     */
    fun setClinicNoAndRefresh(clinicNo: String){
        mClinicNo = clinicNo
        onRefresh()
    }

    override suspend fun requestListData() {
        // Page and limit are sent as strings, so page 2 with limit 10 become "2" and "10".
        val response =
            doctorReponsitory.getAllDoctorList(
                mClinicNo,
                page.toString(),
                limit.toString(),
                inquiryType,
                famousDoctor,
                provinceCode,
                cityCode
            )
        if (response.isSuccess()) {
            // Successful data with null leaves doctors at its previous value, while non-null data
            // replaces the whole list.
            response.data?.let {
                doctors.value = it
            }
        }
    }

    fun getFilterItem(): DoctorFilterView.FilterItem {

        return DoctorFilterView.FilterItem(orderTypeIndex, provinceCode, cityCode, inquiryType)
    }

    fun getNewFilterItem(): ExpertsServiceIndexActivity.FilterItem {

        return ExpertsServiceIndexActivity.FilterItem(orderTypeIndex, provinceCode, cityCode, inquiryType)
    }

    fun setFIlterItem(it: DoctorFilterView.FilterItem) {
        orderTypeIndex = it.orderType
        // Null province, city or inquiry type become empty strings, so the next request never
        // receives null for them.
        provinceCode = it.provinceCode ?: ""
        cityCode = it.cityCode ?: ""
        inquiryType = it.inquiryType ?: ""
        onRefresh()
    }

    fun setFIlterItem(it: ExpertsServiceIndexActivity.FilterItem) {
        orderTypeIndex = it.orderType
        provinceCode = it.provinceCode ?: ""
        cityCode = it.cityCode ?: ""
        inquiryType = it.inquiryType ?: ""
        onRefresh()
    }
}
