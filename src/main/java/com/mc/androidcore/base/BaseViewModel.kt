/*
 * Holds LiveData that screens observe for the loading state, success and error messages, and a
 * request to close the activity. Loading starts as false, and the other values stay unset until a
 * subclass writes them.
 */
package com.mc.androidcore.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel: ViewModel(){

    private val isLoading:MutableLiveData<Boolean> = MutableLiveData<Boolean>().also { it.value = false }
    open var successText: MutableLiveData<String> = MutableLiveData<String>()
    open var errorToast: MutableLiveData<String> = MutableLiveData<String>()
    open var errorAlert: MutableLiveData<String> = MutableLiveData<String>()

    open var needFinishActivity:MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    open fun isLoading():MutableLiveData<Boolean> = isLoading
}
