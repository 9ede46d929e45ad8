/*
 * Loads the user's health test results and deletes one by id, publishing each outcome through
 * LiveData for the screen to observe. getList posts the list on success and shows a toast with the
 * server message on failure. requestdelete posts only a success flag, so the observer decides
 * whether to reload the list.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.healthTest

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.HealthTestItemRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.HealthTestReponsitory

class MineHealthTestVm(private val healthTestReponsitory: HealthTestReponsitory) :
    AppBaseViewModel() {
    val listResult = MutableLiveData<List<HealthTestItemRs>>()
    val deleteResult = MutableLiveData<Boolean>()

    fun getList() {
        launchOnUI {
            val result = healthTestReponsitory.getHealthTestResult()
            if (result.isSuccess()) {
                listResult.value = result.data
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    fun requestdelete(id: Int) {
        launchOnUINoLoadding {
            // The repository takes the id as a string, so 42 is sent as "42".
            val result = healthTestReponsitory.deleteHealthTestResult(id.toString())
            // A failed delete shows no toast here; observers only receive false.
            deleteResult.value = result.isSuccess()
        }
    }
}
