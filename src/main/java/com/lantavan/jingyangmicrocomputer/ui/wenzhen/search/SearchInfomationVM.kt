/*
 * Runs a paged keyword search for information items and keeps each searched keyword as a tag in a
 * history list. searchResult stores the keyword and launches requestListData on the UI scope; it
 * saves the tag, fetches the current page and limit, then either posts the items or reports an
 * error. Tag reads and deletes go through the application instance and do nothing while it is
 * null.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.InformationSearchReponsitory

class SearchInfomationVM (
  private val doctorReponsitory: DoctorReponsitory,
  private val informationSearchReponsitory: InformationSearchReponsitory
) : PullRefreshViewModel(){
    var keyword = ""
    val searchResult = MutableLiveData<List<AdvistoryListItemRs>?>()

    var refreshAction = MutableLiveData<Boolean>()
    val tags = MutableLiveData<List<String>?>()

    /**
     * A pull-to-refresh only flags refreshAction; whoever observes it decides what to reload.
     */
    override fun onRefreshExt() {
        refreshAction.value=true
    }
    private fun addTag(tagName:String){
        MyApplication.Companion.instance?.let {
            informationSearchReponsitory.addTag(it,tagName)
        }
    }
    fun getAllTag(){
        tags.value=MyApplication.Companion.instance?.let {
            informationSearchReponsitory.getAllTag(it)
        }
    }
    fun deleteAllTag(){
        MyApplication.Companion.instance?.let {
            informationSearchReponsitory.deleteAllTag(it)
        }
        // Re-reads the tags so observers see the cleared list.
        getAllTag()
    }
    fun searchResult(keyword:String){
        this.keyword = keyword
        searchRequst()
    }
    override suspend fun requestListData() {
        // The tag is saved before the request, so failed or empty searches still enter the
        // history.
        addTag(keyword)
        doctorReponsitory.getInfomationSearch(keyword, page.toString(),limit.toString())
            .apply {
                if (this.isSuccess()) {
                    // The item count is reported first, and null when data is null.
                    loadDataSucces(this.data?.size)
                    searchResult.value=this.data
                }else{
                    loadDataError()
                }
            }
    }
    fun searchRequst() {
        launchOnUI { 
            requestListData()
        }
    }
}
