/*
 * Fetches shipping details for one express id through the repository, then either publishes them
 * to observers via shippingResult or, when the response is not a success, shows an error alert
 * with the response message.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class ShippingInfoVm(val goodsRepository: GoodsRepository) : AppBaseViewModel() {

    val shippingResult = MutableLiveData<ShippingRs>()

    fun getShippingInfo(expressId:String) {
        launchOnUI {
            val result = goodsRepository.orderShipping(expressId)
            if (result.isSuccess()) {
                // Assigning value rather than posting it requires the main thread, so this stays
                // inside the launchOnUI block.
                shippingResult.value = result.data
            } else {
                showErrorAlert(result.msg)
            }
        }
    }
}
