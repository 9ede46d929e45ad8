/*
 * Loads a doctor's comments page by page through the pull-refresh base class and publishes each
 * page to doctorCommentResult. mDoctorId must be set before initReqeust, which starts loading by
 * calling onRefresh, because requestListData reads it on every page.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorCommentsItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

/**
 * 医生评价
 */
class DoctorCommentListVm(val doctorReponsitory: DoctorReponsitory) : PullRefreshViewModel(){

    lateinit var mDoctorId:String;
    val doctorCommentResult: MutableLiveData<List<DoctorCommentsItemRs>> = MutableLiveData<List<DoctorCommentsItemRs>>()

    override suspend fun requestListData() {
        val type = AppConstant.DoctorComemntType.All.typeId

        val result = doctorReponsitory.getDoctorComments(type,mDoctorId,page.toString()
            ,limit.toString())

        if(result.isSuccess()){
            // Passes the page's item count to the base class before publishing the list; the count
            // is null when the response carries no data.
            loadDataSucces(result.data?.size)
            doctorCommentResult.value = result.data
        }else{
            loadDataError()
        }

    }



    fun initReqeust(){
        onRefresh()
    }
}
