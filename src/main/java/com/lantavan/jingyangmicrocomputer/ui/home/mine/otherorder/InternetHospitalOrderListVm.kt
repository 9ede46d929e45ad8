/*
 * Loads internet-hospital orders page by page and resolves an order-centre URL for a chosen
 * hospital, publishing both through LiveData for the list screen. requestListData, the
 * PullRefreshViewModel hook, calls getInternetHospitalList with the current page and limit. The
 * result goes into hospitalListRsX, followed by loadDataSucces or loadDataError. A URL lookup puts
 * its result into interHospitalUrlRs or shows the server message as a toast.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.otherorder

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRsX
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory

class InternetHospitalOrderListVm(val internetHopitalReponsitory: InternetHopitalReponsitory) : PullRefreshViewModel() {
    val hospitalListRsX = MutableLiveData<List<InternetHospitalListRsX>?>()
    val interHospitalUrlRs = MutableLiveData<InterHospitalUrlRs?>()

    fun getInternetHospitalList(){
        launchOnUI {
            val rs = internetHopitalReponsitory.getInternetHospitalList(
                    page.toString(), limit.toString())
            // A failed response and a successful one without data are both treated as errors, and
            // hospitalListRsX keeps its previous value in both cases.
            if (rs.isSuccess()) {
                if (rs.data!=null){
                    // Setting value notifies active observers before loadDataSucces runs.
                    hospitalListRsX.value = rs.data
                    loadDataSucces()
                }else{
                    loadDataError()
                }
            }else{
                loadDataError()
            }
        }

    }
    fun  getInterHospitalUrl(hid:String,url:String){
        launchOnUI(){
            val rs=internetHopitalReponsitory.getInterHospitalUrl(hid,url)
            // Only a successful response that carries data is published, so a failure never
            // triggers navigation.
            if(rs.isSuccess()){
                if (rs.data!=null){
                    interHospitalUrlRs.value=rs.data
                }else{
                    showErrorToast(rs.msg)
                }
            }else{
                showErrorToast(rs.msg)
            }
        }
    }

    /**
     * Delegates to getInternetHospitalList, which reads page and limit at the moment it runs.
     */
    override suspend fun requestListData() {
        getInternetHospitalList()
    }
}
