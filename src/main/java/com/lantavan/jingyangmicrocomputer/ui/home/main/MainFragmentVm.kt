/*
 * Loads the data for the home screen and publishes each piece into its own LiveData. initConfig
 * starts all the loads: title types, goods, clinics with the first clinic's doctors, advisory
 * categories, location and a pending-order flag. Network calls run through the base class's
 * launchOnUI helpers, and LiveData is written only when isSuccess() holds, so a failed call keeps
 * the previous value. The location client is built in initLocation and released in onCleared. Its
 * listener writes the city into cityResult.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.main

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.MainFragmentTitleEntity
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorOrderItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.AdvistoryReponsitory
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class MainFragmentVm(private val appConfigReponsitory: AppConfigReponsitory,
                     private val goodsRepository: GoodsRepository,
                     private val doctorReponsitory: DoctorReponsitory,
                     private val advistoryReponsitory: AdvistoryReponsitory) :
        AppBaseViewModel() {

    /**
     * Nullable so initLocation can run again; any existing client is stopped before it is
     * replaced.
     */
    var mLocationClient : LocationClient?= null
    /**
     * Holds the clinic last passed to getDoctors, and stays empty until the first call.
     */
    var mClinicNo = ""

    val mainTypes = MutableLiveData<List<MainFragmentTitleEntity>>()
    val goods = MutableLiveData<List<GoodsRs>>()
    val doctorTypes = MutableLiveData<List<DoctorClinicItemRs>>()
    val doctors = MutableLiveData<List<DoctorItemRs>>()
    val advistoryType = MutableLiveData<List<AdvisoryTypeRs.AdvistoryTypeItem>>()
    val advistoryList = MutableLiveData<List<AdvistoryListRs.AdvistoryListItem>?>()
    /**
     * Sent as strings to getAllDoctorList; nothing here changes them, so every request asks for
     * page 1 with 20 items.
     */
    var page = 1
    var limit = 20
    val cityResult = MutableLiveData<String?>()
    /**
     * Set to true when the first page of orders contains one whose status is null.
     */
    val notifyMessage = MutableLiveData<Boolean?>()
    /**
     * A single instance is reused so that unRegisterLocationListener removes the same object that
     * was registered.
     */
    private val myListener = MyLocationListener()


    fun initConfig() {
        initMainTypes()
        initGoods()
        initDoctor("")
        initAdvistoryType()
        initLocation()
        initMessage()
    }

    private fun initMessage() {
        launchOnUINoLoadding {
            val result = doctorReponsitory.getDoctorOrder("1", "20")
            if(result.isSuccess()) {
                val data = result.data as List<DoctorOrderItemRs>?
                val order = data?.find {
                    it.status == null
                } //如果存 null,就算true
                notifyMessage.value = order != null
            }
        }
    }

    fun initLocation() {
        // Releases the previous client first; otherwise it would keep calling the same listener
        // alongside the new one.
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        mLocationClient = LocationClient(MyApplication.context);
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        // The !! cannot fail here because the client was assigned just above.
        mLocationClient!!.locOption = option
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.start()
    }

    override fun onCleared() {
        // Unregisters and stops the client before calling super, and drops the reference so no
        // callback outlives the view model.
        mLocationClient?.unRegisterLocationListener(myListener)
        mLocationClient?.stop()
        mLocationClient = null
        super.onCleared()
    }

    //监听定位回调
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            Log.d("location", location.toString())
            // The city is posted as received, which may be null.
            cityResult.value = location.city
        }
    }

    private fun initDoctor(dockerTypeId: String) {
        launchOnUI {
            // Requests every clinic with an empty filter, then loads doctors for the first clinic
            // returned.
            val doctorTypesResult = doctorReponsitory.getAllDoctorTypes("")
            if (doctorTypesResult.isSuccess()) {
                doctorTypes.value = doctorTypesResult.data as MutableList<DoctorClinicItemRs>?
                val clines = doctorTypes.value
                // Returning early on an empty or null list keeps the [0] access below from
                // failing.
                if (clines.isNullOrEmpty()) return@launchOnUI
                getDoctors(clines!![0].clinic_no)

            }
        }
    }


    fun getDoctors(clinicNo: String) {
        mClinicNo = clinicNo
        launchOnUI {

            val result = doctorReponsitory.getAllDoctorList(clinicNo, page.toString(), limit.toString(), "", "", "", "")
            if (result.isSuccess()) {

                with(result.data as MutableList<DoctorItemRs>?) {

                    this?.let {
                        // Keeps at most two doctors. Zero to two results are posted whole; 20
                        // results become the first two. Null data leaves doctors unchanged.
                        if (this.size < 3) {
                            doctors.value = this
                        } else {
                            doctors.value = this.take(2).toMutableList()
                        }

                    }
                }
            }
        }
    }


    private fun initGoods() {
        launchOnUI {
            val result = goodsRepository.getGoodList("", "1", "3", "1", "", "+")
            if (result.isSuccess()) {
                // The result arrives as an array and is turned into a list. Null data posts null.
                goods.value = (result.data as Array<GoodsRs>?)?.toMutableList()
            }
        }
    }


    private fun initMainTypes() {
        // Synchronous, with no coroutine, so mainTypes is set before any network result arrives.
        mainTypes.value = appConfigReponsitory.getMainFragmentTitleTypes()

    }

    private fun initAdvistoryType() {
        launchOnUI {
            val result = advistoryReponsitory.requestAdvistoryType()
            if (result.isSuccess()) {
                val data = result.data as AdvisoryTypeRs?
                data?.categories?.let {
                    advistoryType.value = data.categories
                }
            }
        }
    }

    fun requestAdvistoryList(typeId: String) {
        launchOnUI {
            // A successful response with null data posts null, which clears the previous list.
            val result = advistoryReponsitory.requestAdvistoryList(typeId, "3", "1", "")
            if (result.isSuccess()) {
                val data = result.data as AdvistoryListRs?
                advistoryList.value = data?.list
            }
        }
    }


}
