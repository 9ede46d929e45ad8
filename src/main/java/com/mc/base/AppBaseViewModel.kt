/*
 * Adds coroutine launchers and message setters that write the base view model's LiveData. Only
 * launchOnUI sets the loading flag.
 */
package com.mc.base

import androidx.lifecycle.viewModelScope
import com.mc.androidcore.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class AppBaseViewModel: BaseViewModel(){

    // Marks the view model as loading while the block runs
    fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch() {
            // viewModelScope runs on the main thread, so value can be set directly here.
            isLoading().value = true
            try {
                block()
            } finally {
                // The flag is reset even if the block throws or is cancelled.
                isLoading().value = false
            }
        }
    }

    fun launchOnUINoLoadding(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch() {
            block()
        }
    }

    fun launchOnBackground(block: suspend CoroutineScope.() -> Unit) {
        // This scope is not cancelled when the view model is cleared, and it runs off the main
        // thread, so the show helpers, which set value, must not be called from it.
        CoroutineScope(Dispatchers.IO).launch { block() }
    }


    fun showErrorToast(errorMsg: String) {
        errorToast.value = errorMsg
    }

    fun showErrorAlert(errorAlertstr: String) {
        errorAlert.value = errorAlertstr
    }

    fun showSuccessToast(toast: String) {
        successText.value = toast
    }
}
