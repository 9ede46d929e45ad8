/*
 * Loads one hospital's details for a screen. Callers set hospitalId, then call initRequest. It
 * fetches the details in a UI coroutine and posts them to detaill, or shows the server message as
 * an error toast.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDoctorRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class HospitalDetaillVm(private val doctorReponsitory: DoctorReponsitory):AppBaseViewModel() {

    //医院id
    var hospitalId = ""

    //页数
    var pageNo = "1"

    val detaill = MutableLiveData<HospitalDetaillRs>()

    val doctor = MutableLiveData<List<HospitalDoctorRs>>()


    fun initRequest(){
        launchOnUI {
            //获取医院基本详情
            reqeustHospitalDetail()
        }
    }

    //获取医院的医生列表
    private suspend fun requestHospitalDoctorList(){
        // pageNo is sent as the string it holds, starting at "1".
        val result = doctorReponsitory.getHospitalDictorList(hospitalId,pageNo)
        if (result.isSuccess()){
            // On failure nothing is posted and no toast is shown, so observers keep the previous
            // list.
            doctor.value = result.data
        }
    }

    //获取医院详情
    suspend fun reqeustHospitalDetail(){
        val result = doctorReponsitory.getHospitalDetaill(hospitalId)
        if (result.isSuccess()){
            detaill.value = result.data
        }else{
            showErrorToast(result.msg)
        }
    }


}
