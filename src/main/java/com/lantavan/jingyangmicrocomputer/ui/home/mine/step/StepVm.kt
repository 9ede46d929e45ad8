/*
 * ViewModel for the step screen. It holds an ActivitiesReponsitory, exposes two Boolean LiveData
 * streams for observers, and keeps private mTel and mCode strings that start empty.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.step

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.model.ActivitiesReponsitory

class StepVm(
    val activitiesResponsitory: ActivitiesReponsitory,
) : AppBaseViewModel() {
    private var mTel: String = ""
    private var mCode: String = ""
    val changePageType = MutableLiveData<Boolean>()
    val changePassResult = MutableLiveData<Boolean>()


}
