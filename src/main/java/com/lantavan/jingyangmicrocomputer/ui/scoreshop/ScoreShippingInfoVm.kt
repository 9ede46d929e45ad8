/*
 * Fetches shipping details for one express id and publishes them in shippingResult for the UI to
 * observe. On failure it shows the server message and keeps the last published value.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory

class ScoreShippingInfoVm(val scoreReponsitory: ScoreReponsitory) :
    AppBaseViewModel() {

    val shippingResult=MutableLiveData<ShippingRs?>()

    fun getShippingInfo(expressId:String){
        launchOnUI {
            val result=scoreReponsitory.getScoreOrderShipping(expressId)
            if (result.isSuccess()){
                // A successful response with null data is passed on to observers as null.
                shippingResult.value=result.data
            }else{
                showErrorAlert(result.msg)
            }
        }
    }


}
