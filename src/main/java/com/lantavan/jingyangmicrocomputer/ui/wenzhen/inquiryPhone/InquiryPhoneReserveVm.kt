/*
 * Holds the state for booking a phone consultation with one doctor. initReqeust starts two
 * coroutines, which fetch the doctor's details and phone pricing. The price maps are turned into
 * lists of duration/amount entries and published through LiveData. The screen then records the
 * chosen duration, start time, patient and price entries, and uploads images whose preview URLs
 * collect in imgs. createTelOrder builds a request from these fields and validates it. setOrderId
 * must run before initReqeust, because both requests read mDoctorId.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rq.DoctorTelOrderCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorPhoneInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorTelOrderCreateRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory

import java.io.File

class InquiryPhoneReserveVm constructor(
    private val doctorReponsitory: DoctorReponsitory,
    private val appConfigReponsitory: AppConfigReponsitory
) : AppBaseViewModel() {

    var mDoctorId: String = ""
    /**
     * lateinit: reading this before setTelPrice has received a non-null item throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inquiryPhoneReserve: DoctorTelInfoEntity
    lateinit var memberInquiryPhoneReserve: DoctorTelInfoEntity
    val doctorPhoneInfoRes = MutableLiveData<DoctorPhoneInfoRs>()
    val doctorPhoneTimes = MutableLiveData<List<DoctorTelInfoEntity>>()
    val doctorMemberPhoneTimes = MutableLiveData<List<DoctorTelInfoEntity>>()
    /**
     * Starts as an empty list, and new uploads are inserted at index 0, so the newest preview URL
     * comes first.
     */
    val imgs = MutableLiveData<MutableList<String>>(mutableListOf())
    var doctorPhoneSelect: String = ""
    var startTimeSelect: String = ""
    val doctorTelCreateRs = MutableLiveData<DoctorTelOrderCreateRs>()
    var patientId: String = ""
    /**
     * Keeps the last request built by createTelOrder, even when its check fails.
     */
    var doctorCreateRqBak: DoctorTelOrderCreateRq? = null
    val doctorInfores = MutableLiveData<DoctorDetailRs>()
    fun setOrderId(doctorId: String) {
        mDoctorId = doctorId
    }

    fun initReqeust() {
        requestDcotorPhoneInfo()
        requestDoctorInfo()
    }

    private fun requestDoctorInfo() {
        launchOnUI {
            var res = doctorReponsitory.getDoctorDetail(mDoctorId)
            if (res.isSuccess()) {
                doctorInfores.value = res.data
            } else {
                showErrorToast(res.msg)
            }
        }
    }

    private fun requestDcotorPhoneInfo() {
        launchOnUI {
            var res = doctorReponsitory.doctorPhoneInfo(mDoctorId)
            if (res.isSuccess()) {
                doctorPhoneInfoRes.value = res.data
                // Both lists come from the same response, so regular and member prices always
                // refresh together.
                doctorPhoneTimes.value = processTelInfoEntity(res.data)
                doctorMemberPhoneTimes.value = processMemberTelInfoEntity(res.data)
            } else {
                errorToast.value = res.msg
            }
        }
    }

    /**
     * Each key of price_info becomes timeLong and its value's toString becomes amount, so {"10":
     * 30} gives [("10", "30")]. A null response or a null map gives an empty list.
     */
    private fun processTelInfoEntity(data: DoctorPhoneInfoRs?): MutableList<DoctorTelInfoEntity> {
        var list = mutableListOf<DoctorTelInfoEntity>()
        data?.let {
            val keys = data.price_info?.keys
            if (keys != null) {
                for (key in keys) {
                    list.add(DoctorTelInfoEntity(key, data.price_info[key].toString()))
                }
            }
        }
        return list
    }

    /**
     * Works like processTelInfoEntity, but reads member_price_info.
     */
    private fun processMemberTelInfoEntity(data: DoctorPhoneInfoRs?): MutableList<DoctorTelInfoEntity> {
        var list = mutableListOf<DoctorTelInfoEntity>()
        data?.let {
            val keys = data.member_price_info?.keys
            if (keys != null) {
                for (key in keys) {
                    list.add(DoctorTelInfoEntity(key, data.member_price_info[key].toString()))
                }
            }
        }
        return list
    }

    data class DoctorTelInfoEntity(val timeLong: String, val amount: String)

    fun setSelecteTimeLong(item: DoctorTelInfoEntity?) {
        /**
         * A null item leaves the earlier selection unchanged.
         */
        item?.let {
            doctorPhoneSelect = item.timeLong
        }
    }

    /**
     * Each argument is handled on its own, and a null one leaves that field as it was.
     */
    fun setTelPrice(item: DoctorTelInfoEntity?, memberItem:DoctorTelInfoEntity?) {
        item?.let {
            inquiryPhoneReserve = item
        }
        memberItem?.let {
            memberInquiryPhoneReserve = memberItem
        }
    }

    fun setSelectPatientId(id: String) {
        patientId = id
    }

    fun setStartTime(startTime: String) {
        startTimeSelect = startTime
    }

    fun uploadImg(file: File) {
        launchOnUI {
            val res = appConfigReponsitory.uploadFile(file.path)
            if (res.isSuccess()) {
                if (imgs.value == null) {
                    imgs.value = mutableListOf()
                }
                res.data?.preview_url?.let {
                    // If the response has no preview_url, nothing is added, but the list is still
                    // reassigned below.
                    imgs.value?.add(0, it)
                }
                // Assigning the same list back notifies observers, because adding to it in place
                // does not.
                imgs.value = imgs.value
            } else {
                showErrorToast(res.msg)
            }
        }
    }

    fun createTelOrder(tel: String, detaill: String) {
        // Image URLs are joined with commas, so ["a", "b"] becomes "a,b".
        doctorCreateRqBak =
            DoctorTelOrderCreateRq(
                detaill,
                tel,
                mDoctorId,
                doctorPhoneSelect,
                startTimeSelect,
                patientId,
                imgs.value!!.joinToString(",") {
                    it
                }
            )
        val errorMsg = doctorCreateRqBak!!.check()
        // A non-empty message from check means the request is invalid, so it is shown and the
        // method stops.
        if (errorMsg.isNotEmpty()) {
            showErrorToast(errorMsg)
            return
        }
    }

    fun removeImgUrl(s: String) {
        if (imgs.value != null) {
            imgs.value?.remove(s)
            // Assigning the same list back makes observers see the removal.
            imgs.value = imgs.value
        }
    }

}
