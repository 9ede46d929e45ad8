/*
 * Holds balance-screen state as LiveData and fills it from UserRepository calls run through
 * launchOnUI. Each fetch writes its data only when isSuccess() holds, so on failure observers keep
 * the previous value. The withdrawal request instead surfaces the server message as a success or
 * error toast.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.balance

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.BalanceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class UserBalanceVm(private val userRepository: UserRepository) : PullRefreshViewModel() {

    val balanceBalance = MutableLiveData<String>()
    val userInfo = MutableLiveData<UserInfoRsX>()

    val balanceResult = MutableLiveData<BalanceRs>()

    fun getBalanceList() {
        launchOnUI {
            // Page and limit from PullRefreshViewModel go out as strings, for example 2 and 10
            // become "2" and "10".
            userRepository.getBalanceList(page.toString(), limit.toString())
                .apply {
                    if (isSuccess()) {

                        balanceResult.value = data
                    }

                }
        }
    }


    fun withDrawalsInfo() {
        launchOnUI {
            userRepository.withDrawalsInfo().apply {
                if (isSuccess()) {
                    userInfo.value = data
                }
            }
        }
    }

    fun goWithDrawals(amount: String) {
        launchOnUI {
            userRepository.getWithDrawals(amount).apply {
                if (isSuccess()) {
                    // msg comes from the same response, so the toast text is whatever the server
                    // returned for this amount.
                    showSuccessToast(msg)
                } else {
                    showErrorToast(msg)
                }
            }
        }
    }

    override suspend fun requestListData() {

    }

    fun initRequst() {

    }
}
