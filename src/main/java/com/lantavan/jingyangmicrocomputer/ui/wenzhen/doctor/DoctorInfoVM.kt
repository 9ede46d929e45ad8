/*
 * ViewModel for a doctor detail page. It loads the doctor's profile into doctorInfo and pages
 * through that doctor's comments using the pull-refresh base class. The caller must set doctorId
 * and pageType before making any request. Because pageType is lateinit, calling isTelInfoPage
 * before it is set throws. A failed detail call puts its msg into errorToast, while a failed
 * comment call goes to loadDataError.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorCommentsItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class DoctorInfoVM(private val doctorReponsitory: DoctorReponsitory)
    : PullRefreshViewModel() {
    lateinit var  pageType:AppConstant.DoctorInfoPageType//页面的主要动作
    var doctorId = ""
    var doctorInfo = MutableLiveData<DoctorDetailRs>()

    val tuwenwenzhenResult = MutableLiveData<Boolean>()
    val doctorCommentListResult = MutableLiveData<List<DoctorCommentsItemRs>?>()

    fun requestDoctorDetail() {
        launchOnUI {
            val doctorDetailRsBaseRs = doctorReponsitory.getDoctorDetail(doctorId)
            if (doctorDetailRsBaseRs.isSuccess()) {
                doctorInfo.value = doctorDetailRsBaseRs.data
            } else
                errorToast.value = doctorDetailRsBaseRs.msg

        }
    }

    fun requestCreatePicDocQuestion() {
        launchOnUI {
        }
    }

    fun isTelInfoPage() :Boolean{
        return pageType== AppConstant.DoctorInfoPageType.dianhuawenzhen
    }

    override suspend fun requestListData() {

        requestDoctorComment()
    }

    //拉取列表
    private fun requestDoctorComment(){
        // This uses the variant without a loading indicator, with page and limit taken from the
        // base class. It passes the returned list size to loadDataSucces, which is null when data
        // is null.
        launchOnUINoLoadding {
            val doctorCommentListRs = doctorReponsitory.getDoctorComments(AppConstant.DoctorComemntType.All.getTypeId(),
                    doctorId, page.toString(), limit.toString())

            if (doctorCommentListRs.isSuccess()) {
                doctorCommentListResult.value = doctorCommentListRs.data
                loadDataSucces(doctorCommentListRs.data?.size)
            } else
                loadDataError()
        }
    }
}
