/*
 * SugarVm loads sugar balance, exchange ratio, member info and the paged sugar log through
 * userRepository and publishes each result into its own LiveData. Every request runs inside
 * launchOnUI and checks isSuccess. On failure, the balance, exchange and release calls show
 * result.msg as a toast, the list call reports through loadDataError instead, and member info
 * fails silently. requestListData is the refresh hook and reruns the list and balance requests.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarExchangeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

/**
 * 糖豆
 */
class SugarVm(val userRepository: UserRepository) : PullRefreshViewModel() {
    val sugarResult = MutableLiveData<SugarRs>()
    val sugarExchangeRs = MutableLiveData<SugarExchangeRs>()
    val sugarList = MutableLiveData<SugarList>()
    /**
     * No sources are added to this MediatorLiveData; it is assigned directly, like the
     * MutableLiveData fields.
     */
    val userData: MediatorLiveData<MemberUserInfoRs> = MediatorLiveData()
    fun initRequest() {
        getSugar()
        getSugarList_2()
    }

    /**
     * 用户糖豆信息接口
     */
    fun getSugar() {
        launchOnUI {
            val result = userRepository.getSugar()
            if (result.isSuccess()) {
                sugarResult.value = result.data
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    /**
     * 糖豆领取接口
     */
    fun releaseCoin() {
        launchOnUI {
            val result = userRepository.releaseCoin()
            // Success publishes nothing, so sugarResult keeps the last fetched balance until
            // getSugar runs again.
            if (!result.isSuccess()) {
                showErrorToast(result.msg)
            }
        }
    }

    /**
     * 糖豆兑换比例
     */
    fun getSugarExchange() {
        launchOnUI {
            val result = userRepository.getSugarExchange()
            if (result.isSuccess()) {
                sugarExchangeRs.value = result.data
            } else {
                showErrorToast(result.msg)
            }
        }
    }

    fun getMemberUserInfo() {
        launchOnUI {
            val result = userRepository.requestGetMemberUserInfo()
            if (result.isSuccess()) {
                userData.value = result.data
            }
        }
    }

    fun getSugarList_2() {
        launchOnUI {
            // page and limit come from PullRefreshViewModel and are sent as strings.
            val result = userRepository.getSugarList(
                page.toString(), limit.toString()
            )

            if (result.isSuccess()) {
                loadDataSucces()

                sugarList.value = result.data
            } else loadDataError()

        }
    }

    /**
     * Starts the list request first, then the balance request.
     */
    override suspend fun requestListData() {
        getSugarList_2()
        getSugar()
    }
}
