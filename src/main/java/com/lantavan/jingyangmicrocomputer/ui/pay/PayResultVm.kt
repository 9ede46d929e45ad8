/*
 * Loads data for the payment result screen through two repositories and publishes it in two
 * LiveData fields that the activity observes. Each call starts a coroutine with launchOnUI and
 * writes its LiveData only when the result reports success, so a failed request produces no
 * emission.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PayMoneyRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState

class PayResultVm(
    val userRepository: UserRepository,
    val goodsRepository: GoodsRepository
) : AppBaseViewModel() {

    val payMoneyResult = MutableLiveData<PayMoneyRs>()
    val goodDatas = MutableLiveData<List<GoodsRs>>()

    /**
     * Requests the amount for orderSn using the Shop pay-money type; a failed result leaves
     * payMoneyResult unchanged.
     */
    fun getPayMoney(orderSn: String) {
        launchOnUI {
            val result =
                userRepository.getPayMoney(AppConstant.PayMoneyType.Shop, orderSn)
            if (result.isSuccess()) {
                payMoneyResult.value = result.data
            }
        }

    }

    fun getGoods() {
        launchOnUI {
            // Filters by the shop type id held in UserState; the other arguments are fixed values.
            val result = goodsRepository.getGoodList(UserState.getShopTypeId(), "1", "4", "1", null, null)
            if(result.isSuccess()) {
                // toMutableList copies the returned list before it is published.
                goodDatas.value = result.data!!.toMutableList()
            }
        }
    }

}
