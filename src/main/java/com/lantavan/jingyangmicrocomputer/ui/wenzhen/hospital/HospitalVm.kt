/*
 * Backs the hospital list screen by building list requests from the filter flags, a sort index, a
 * city and the device coordinates, and posting results to hospitalList. A non-empty keyword turns
 * every list load into a keyword search until onRefreshExt clears it. Once initLocation starts the
 * Baidu client, its listener stores coordinates and calls onRefresh when the first GPS or network
 * fix arrives. Changing filters also ends in onRefresh.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rq.HospiatalListRq
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

class HospitalVm(private val doctorReponsitory: DoctorReponsitory) : PullRefreshViewModel() {
    var mLocationClient: LocationClient? = null
    /**
     * Filter flags are sent as 1 when the matching switch is on and 0 otherwise, and only
     * setFilterOptions changes them.
     */
    var requestIsThree = 0
    var requestIsPublic = 0
    var requestOrderIndex = 0
    var requestCity = ""
    var requestOriginLat = ""
    var requestOriginIng = ""
    var requestKeyWord = ""
    var hospitalList = MutableLiveData<List<HospitalListRs>>()
    /**
     * Sort markers are indexed by requestOrderIndex modulo 3, so any non-negative index maps onto
     * one of the three entries.
     */
    var allRequestOrder: List<String> = mutableListOf("", "+", "-")
    override fun onRefreshExt() {
        // Clearing the keyword makes the next list load a plain list request rather than a search.
        requestKeyWord=""
    }

    override suspend fun requestListData() {
       // While a keyword is set, loads go to the search endpoint and the normal list request is
       // skipped.
       if (requestKeyWord.isNotEmpty()){
           onSearch(requestKeyWord)
           return
       }


        // The sort marker is chosen by index modulo 3: for example, requestOrderIndex 4 gives 4 %
        // 3 = 1, which selects "+".
        val rq = HospiatalListRq(
            page.toString(),
            limit.toString(),
            requestCity,
            requestIsThree,
            requestIsPublic,
            requestOriginLat,
            requestOriginIng,
            allRequestOrder[requestOrderIndex % 3]
        )
        doctorReponsitory.getHospitalList(rq).apply {
            if (isSuccess()) {
                hospitalList.value = data
                loadDataSucces()
            } else {
                showErrorToast(msg)
                loadDataError()
            }
        }
    }

    fun initLocation() {
        mLocationClient = LocationClient(MyApplication.context)
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.start()
    }

    /**
     * The client is unregistered and stopped so it no longer calls back into this model, and this
     * does nothing when initLocation never ran.
     */
    override fun onCleared() {
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        mLocationClient = null
        super.onCleared()
    }

    private val myListener: MyLocationListener = MyLocationListener()

    /**
     * 实现定位回调监听
     */

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            val latitude = location.latitude
            val lontitude = location.longitude
            val radius = location.radius
            val coorType = location.coorType
            val loctype = location.locType
            Log.d("location", loctype.toString())
            // Only GPS and network fixes are used, and other location types leave the origin
            // unchanged.
            if (loctype == BDLocation.TypeGpsLocation || loctype == BDLocation.TypeNetWorkLocation) {
                // Both branches store the new coordinates, but only the first fix, when no origin
                // is stored yet, triggers a refresh. Later fixes just update the origin for
                // subsequent loads.
                if (requestOriginLat.isNotEmpty() && requestOriginIng.isNotEmpty()) {
                    requestOriginLat = "$latitude"
                    requestOriginIng = "$lontitude"
                } else {
                    requestOriginLat = "$latitude"
                    requestOriginIng = "$lontitude"
                    onRefresh()
                }
            }
        }
    }

    fun getFilterOptions(): MutableList<HospitalFilterPop.HospitalFilterItemBean> {
        val datas = mutableListOf<HospitalFilterPop.HospitalFilterItemBean>()
        datas.add(HospitalFilterPop.HospitalFilterItemBean("三甲医院", false, "is_three", "医院等级"))
        datas.add(HospitalFilterPop.HospitalFilterItemBean("公立医院", false, "is_public", "医院"))
        return datas
    }

    fun setFilterOptions(datas: MutableList<HospitalFilterPop.HospitalFilterItemBean>) {
        // Items with other ids are ignored, and a flag whose id is absent from the list keeps its
        // previous value.
        datas.forEach {
            if (it.id == "is_three") {
                requestIsThree = if (it.switch) 1 else 0
            } else if (it.id == "is_public") {
                requestIsPublic = if (it.switch) 1 else 0
            }
        }
        onRefresh()
    }



    fun onSearch(keyword: String) {
        requestKeyWord=keyword
        setDefaultStatus()
        launchOnUI {
            // Search sends the current page and limit, and on success it passes the result count
            // to loadDataSucces, unlike the plain list path.
            doctorReponsitory.getDoctorHospitalSearchIndex(requestKeyWord,page.toString(),limit.toString()).apply {
                if (isSuccess()){
                    loadDataSucces(this.data?.size)
                    hospitalList.value=this.data
                }else{
                    loadDataError()
                }
            }
        }
    }
}
