/*
 * A view model for a search screen that stores each searched keyword as a local tag and fetches
 * search results, hot keywords, an internet hospital URL and two hospital detail records. Each
 * result goes into its own LiveData for the UI to observe. Network calls run inside launchOnUI or
 * launchOnUINoLoadding blocks. Failed calls leave their LiveData unchanged, except the two
 * hospital detail calls, which show an error toast. Tag storage needs MyApplication.instance; when
 * it is null, nothing is saved and getAllTag posts null.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MainSearchRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorSearchReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory

class SearchMainVM(
    private val doctorReponsitory: DoctorReponsitory,
    private val doctorSearchReponsitory: DoctorSearchReponsitory,
    val internetHopitalReponsitory: InternetHopitalReponsitory
) : AppBaseViewModel() {
    /**
     * Set before the request is sent, so it holds the last term even when that search fails.
     */
    var keyword: String = ""
    val searchResult: MutableLiveData<List<DoctorItemRs>> = MutableLiveData()
    val searchHotResult = MutableLiveData<List<String>>()
    val mainSearchResult: MutableLiveData<MainSearchRs> = MutableLiveData()
    val tags = MutableLiveData<List<String>>()

    /**
     * Holds the toString text of getInternetHospitalDetail2's data, not the object itself.
     */
    val hospitalDetaill= MutableLiveData<String>()
    val detaill= MutableLiveData<HospitalDetaillRs>()
    val interHospitalUrlRs= MutableLiveData<InterHospitalUrlRs>()
    private fun addTag(tagName: String) {
        MyApplication.instance?.let {
            doctorSearchReponsitory.addTag(it, tagName)
        }
    }

    /**
     * Reads tags synchronously and assigns value, so it must be called on the main thread.
     */
    fun getAllTag() {
        MyApplication.instance?.let {
            tags.value = doctorSearchReponsitory.getAllTag(it)
        } ?: kotlin.run {
            tags.value = null
        }
    }

    fun deleteAllTag() {
        MyApplication.instance?.let {
            doctorSearchReponsitory.deleteAllTag(it)
        }
        // Reloads after deleting so observers see the cleared list; with no application instance
        // this posts null.
        getAllTag()
    }

    fun searchResult(keyword: String) {
        this.keyword = keyword
        // The tag is saved before the request, so failed searches are still remembered.
        addTag(tagName = keyword)
        launchOnUI {
            val result = doctorSearchReponsitory.getMainSearch(keyword, 1)
            if (result.isSuccess()) {
                mainSearchResult.value = result.data
            }
        }
    }
    fun getInterHospitalUrl(url: String) {
        launchOnUINoLoadding {
            val result = doctorReponsitory.getInterHospitalUrl("133",url)
            if (result.isSuccess()) {
                if (result.data !=null){
                    // A successful response with null data leaves the previous value in place.
                    interHospitalUrlRs.value=result.data
                }
            }
        }
    }

    fun getSearchKeyword(sign: String){
        launchOnUI {
            val result = doctorSearchReponsitory.getSearchKeyword(sign)
            if (result.isSuccess()){
                searchHotResult.value=result.data
            }
        }
    }

    fun initHospitalList( id:Int){
        launchOnUI {
            // Sequential in one coroutine: the second request starts only after the first returns,
            // and each reports its own failure.
            getInternetHospitalListDetail(id.toString())
            getInternetHospitalDetail2(id)
        }
    }

    suspend fun getInternetHospitalListDetail(hospitalId:String){
        val result=internetHopitalReponsitory.getInternetHospitalDetail(hospitalId)
        if (result.isSuccess()){
            detaill.value=result.data
        }else{
            showErrorToast(result.msg)
        }
    }
    suspend fun getInternetHospitalDetail2(id: Int){
        val result = internetHopitalReponsitory.getInternetHospitalDetail2(id)
        // Success with null data is handled like a failure and shows result.msg.
        if (result.isSuccess() && result.data != null){
            hospitalDetaill.value=result.data.toString()
        }else{
            showErrorToast(result.msg)
        }
    }
}
