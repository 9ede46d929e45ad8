/*
 * Loads a hospital's doctors into a pull-to-refresh list, or runs a doctor search when search text
 * is set. requestListData picks the path from searchText, which onRefresh(searchText) stores
 * before starting the base refresh. Each path fetches the current page in a UI coroutine, posts
 * rows to doctor and reports the row count or an error to the base class. Callers set hospitalId
 * before loading.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDoctorRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class HospitalAllDoctorVm(private val doctorReponsitory: DoctorReponsitory):PullRefreshViewModel() {

    //医院id
    var hospitalId = ""

    val doctor = MutableLiveData<List<HospitalDoctorRs>>()

    //搜索内容
    var searchText = ""

    private fun requestHospitalDoctorList(){
        launchOnUI {
            // The plain list sends hospitalId and page only, with no limit.
            val result = doctorReponsitory.getHospitalDictorList(hospitalId,page.toString())
            if (result.isSuccess()){
                doctor.value = result.data
                loadDataSucces(result.data?.size)
            }else{
                loadDataError()
            }
        }
    }

    /*
    * 搜索医生的接口
    *
    * */

    private fun requestHospitalDoctoeSearch(){
        launchOnUI {
            // Search sends searchText, page and limit but not hospitalId, so results are not
            // restricted to this hospital.
            val result = doctorReponsitory.getDoctorIndexSearch(searchText,page.toString(),limit.toString())
            if (result.isSuccess()){
                try {
                    // Search rows are copied field by field into HospitalDoctorRs, with price
                    // passed through toInt(), so both paths post one row type. Any exception
                    // during this mapping is reported through loadDataError.
                    doctor.value = result.data?.map {
                        return@map HospitalDoctorRs(it.clinic_name,it.good_at,it.hospital_name,it.id,it.image,it.is_famous_doctor,it.name,it.price.toInt(),it.purchase_num,it.tel_online,it.tel_price,it.title)
                    }?.toMutableList()

                    loadDataSucces(result.data?.size)

                }catch (e:Exception){
                    loadDataError()
                }

            }else{
                loadDataError()
            }
        }

    }

    override suspend fun requestListData() {
        // Only an empty string selects the hospital list, so text of spaces still searches.
        if (searchText.isEmpty()) {
            requestHospitalDoctorList()
        }else{
            requestHospitalDoctoeSearch()
        }
    }

    //点击下拉刷新
    fun onRefresh(searchText :String) {
        this.searchText = searchText
        super.onRefresh()
    }

    override fun onRefreshExt() {

    }


}
