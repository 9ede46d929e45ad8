/*
 * Fetches the recommendation through XlReponsitory inside launchOnUI and publishes it in xlItemRs
 * for XlActivity. Only a successful response is stored; otherwise xlItemRs keeps its previous
 * value.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.xl

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.xl.XlItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.XlReponsitory

class XlVm(private val xlRepository:  XlReponsitory) : AppBaseViewModel() {
    val xlItemRs = MutableLiveData<XlItemRs>()
    fun getRecommend(){
        launchOnUI {
            xlRepository.getRecommend().run {
                if (this.isSuccess()){
                    xlItemRs.value= this.data
                }
            }
        }
    }
}
