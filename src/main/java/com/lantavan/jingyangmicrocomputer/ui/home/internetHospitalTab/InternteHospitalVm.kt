/*
 * Backs the internet-hospital tab with LiveData for a banner, a recommended list, a general
 * hospital list and hospital detail, which the UI observes. A pull refresh runs requestListData,
 * which starts three independent loaders, and each one reports success or failure to the base
 * class on its own. The filter flags and city fields shape InternetHospitalSearch, which
 * setFilterOptions runs again after every filter change. A Baidu LocationClient started by
 * initLocation stores the first usable fix and triggers a refresh. onCleared releases the client.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalFilterPop

class InternteHospitalVm(val internetHopitalReponsitory: InternetHopitalReponsitory) :
    PullRefreshViewModel() {
    val slides = MutableLiveData<List<Item>>()
    var hospitalList= MutableLiveData<List<InternetHospitalListRs.Item>>()
    var recommendHospitalList= MutableLiveData<List<InternetHospitalListRs.Item>>()
    val detaill =MutableLiveData<HospitalDetaillRs>()
    val hospitalDetaill=MutableLiveData<String>()
    var requestIsInternet=0
    var requestIsPublic=0
    var requestIsThree=0
    var requestCity=""
    var requestKeyWord=""
    var requestOrderIndex=0
    var allRequestOrder= mutableListOf<String>("","+","-")
    var requestOriginLat=""
    var requestOriginIng=""
    /**
     * Drops any search keyword whenever the list is refreshed.
     */
    override fun onRefreshExt() {
        requestKeyWord=""
    }

    /**互联网医院专区
     * 互联网医院搜索
     */
    fun InternetHospitalSearch(){
        launchOnUI {
            // Sends type 2, the current page and limit, the city and both filter flags. On success
            // the returned page replaces hospitalList rather than being appended, and data is
            // asserted non-null.
            val result=internetHopitalReponsitory.getInternetHospitalSearchIndex(2,page,limit,requestCity.toString(),requestIsThree,requestIsPublic)
            if(result.isSuccess()){
                hospitalList.value=result.data!!.list
                loadDataSucces()
            }else{
                showErrorToast(result.msg)
                loadDataError()
            }
        }
    }
    /**
     * Each loader calls loadDataSucces or loadDataError by itself, so a single refresh reports its
     * load state up to three times.
     */
    override suspend fun requestListData() {
        launchOnUI {
            requestSlide6()
            getRecommendHospitalList_2()
            getHospitalList_2()
        }
    }
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {

            //获取纬度信息
            val latitude = location.latitude

            //获取经度信息
            val longitude = location.longitude

            //获取定位精度
            val radius = location.radius

            //获取经纬度坐标类型
            val coorType = location.coorType

            //获取定位类型、定位错误返回码
            val CL = location.locType
            Log.d("location","$CL")
            // Only location types 61 and 161 are used. When both coordinates are still empty, the
            // fix is stored and onRefresh reloads the lists. Once both are set, later fixes only
            // overwrite them, so a moving device does not keep reloading.
            if(CL==61||CL==161){
                if (requestOriginLat.length>0&&requestOriginIng.length>0){
                    requestOriginLat=latitude.toString()
                    requestOriginIng=longitude.toString()
                }else{
                    requestOriginLat=latitude.toString()
                    requestOriginIng=longitude.toString()
                    onRefresh()
                }
            }
        }
    }

    private val myListener = MyLocationListener()
    var mLocationClient: LocationClient? = null

    fun initLocation() {
        // Detaching and stopping any earlier client first means repeated calls leave exactly one
        // running client with one listener registered.
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        mLocationClient = LocationClient(MyApplication.context)
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.start()

    }

    /**
     * Performs the same teardown as initLocation, so the location SDK stops delivering fixes to a
     * dead ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        mLocationClient = null
    }
    //筛选项：三甲医院、公立医院
    fun getFilterOptions(): MutableList<HospitalFilterPop.HospitalFilterItemBean> {
        // Builds a new list on each call with both switches off. The ids "is_three" and
        // "is_public" must match the keys that setFilterOptions checks.
        return mutableListOf(
            HospitalFilterPop.HospitalFilterItemBean(
                "三甲医院",
                false,
                "is_three",
                "医院等级"

            ),
            HospitalFilterPop.HospitalFilterItemBean(
                "公立医院",
                false,
                "is_public",
                "医院"
            )
        )
    }

    fun setFilterOptions(datas: List<HospitalFilterPop.HospitalFilterItemBean>) {
        // Items with ids other than is_three or is_public are ignored; each switch maps to the 1/0
        // flag sent with the search. Only switched-on items arrive, so both flags start off.
        requestIsThree = 0
        requestIsPublic = 0
        datas.forEach { item ->
            when (item.id) {
                "is_three" -> {
                    requestIsThree = if (item.switch) 1 else 0
                }
                "is_public" ->
                {
                    requestIsPublic= if (item.switch) 1 else 0
                }
            }
        }
        // Repeats the search at once so the list reflects the new flags.
        InternetHospitalSearch()
    }
    fun requestSlide6(){
        launchOnUI {
            val result=internetHopitalReponsitory.slides6()
            if(result.isSuccess()&&result.data!=null){
                // Only the first slide group's items are shown. An empty response leaves slides
                // unchanged but is still reported as success.
                if(result.data!!.isNotEmpty()&&result.data!![0].items.isNotEmpty()){
                    slides.value=result.data!![0].items
                }
                loadDataSucces()
            }else{
                loadDataError()
            }
        }
    }
    fun getRecommendHospitalList_2(){
        launchOnUI {
           val result= internetHopitalReponsitory.getRecommendHospitalList()
            if(result.isSuccess()&&result.data!=null){
                recommendHospitalList.value=result.data!!
                loadDataSucces()
            }else{
                loadDataError()
            }
        }
    }
    fun getHospitalList_2(){
        launchOnUI {
           // Page and limit go to the repository as strings, with a fixed type of 2.
           val result= internetHopitalReponsitory.getHospitalList(page.toString(),limit.toString(),2)
            if(result.isSuccess()&&result.data!=null){
                hospitalList.value=result.data!!.list
                loadDataSucces()
            }else{
                loadDataError()
            }
        }
    }
    /**
     * Unlike getInternetHospitalListDetail, this version leaves the load state alone and only
     * shows a toast on failure.
     */
    suspend fun getInternetHospitalDetail(hospitalId:String){
        val result=internetHopitalReponsitory.getInternetHospitalDetail(hospitalId)
        if(result.isSuccess()){
            detaill.value=result.data
        }else{
            showErrorToast(result.msg)
        }
    }
    suspend fun getInternetHospitalDetail2(id:Int){
        val result=internetHopitalReponsitory.getInternetHospitalDetail2(id)
        if(result.isSuccess()&&result.data!=null){
            // Publishes the string form of the response data, not a parsed object.
            hospitalDetaill.value= result.data.toString()
        }else{
            showErrorToast(result.msg)
        }
    }
    fun initHospitalList(id:Int){
        launchOnUI {
            // Both calls suspend inside one coroutine, so the detail request finishes before the
            // second request starts.
            getInternetHospitalListDetail(id.toString())
            getInternetHospitalDetail2(id)
        }

    }
    /**
     * Calls the same repository method as getInternetHospitalDetail but also drives the page's
     * load state. On success the state flips before detaill is set.
     */
    suspend fun getInternetHospitalListDetail(hospitalId:String){
        val result=internetHopitalReponsitory.getInternetHospitalDetail(hospitalId)
        if(result.isSuccess()){
            loadDataSucces()
            detaill.value=result.data
        }else{
            showErrorToast(result.msg)
            loadDataError()
        }
    }
    fun initRequest(id:String){

    }
}
