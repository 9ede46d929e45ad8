/*
 * Loads the user's saved addresses, picks one as the delivery address, and pays for a points-shop
 * item in two server calls. getDefaultAddress or chooseAddress set mAddressId, and payOrder later
 * sends it together with the order id that buyExchange obtains. An address should therefore be
 * picked before paying. The chosen address, the full list and payment success reach the UI through
 * LiveData, and payment failures show the server message in an alert.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory

class ScorePayVm(private val scoreReponsitory: ScoreReponsitory, private val addressReponsitory: AddressReponsitory) : AppBaseViewModel() {
    val defaultAddress = MutableLiveData<AddressListRs?>()
    val allAddress = MutableLiveData<List<AddressListRs>?>()
    /**
     * Stays empty until an address is picked, and payOrder sends it unchanged, so paying before
     * the list loads sends an empty id.
     */
    var mAddressId = ""
    val payResult = MutableLiveData<Boolean>()

    fun getDefaultAddress() {
        launchOnUI {
            val result = addressReponsitory.getAddress()
            if (result.isSuccess()) {
                allAddress.value = result.data

                // Prefers the entry whose is_default is 1, otherwise the first one: for [A(0),
                // B(1)] it picks B, and for [A(0), C(0)] it picks A.
                if (!result.data.isNullOrEmpty()) {
                    val rs = result.data!!.firstOrNull {
                        it.is_default == 1
                    }
                    if (rs != null) {
                        defaultAddress.value = rs
                        mAddressId = rs.address_id.toString()
                    } else {
                        defaultAddress.value = result.data!![0]
                        mAddressId = result.data!![0].address_id.toString()
                    }
                } else {
                    // An empty list clears the shown address but leaves mAddressId at its earlier
                    // value.
                    defaultAddress.value = null
                }
            }

        }
    }

    fun payOrder(goodsId: String) {
        launchOnUI {
            val order = buyExchange(goodsId)
            // An empty id means buyExchange failed and has already shown the alert, so no payment
            // is attempted.
            if (order.isEmpty()) {
                return@launchOnUI
            } else {
                val result = scoreReponsitory.payOrder(order, mAddressId)
                if (result.isSuccess()) {
                    payResult.value = true
                } else
                    showErrorAlert(result.msg)
            }
        }
    }

    /**
     * Returns an empty string as the failure signal after showing the server message.
     */
    private suspend fun buyExchange(goodsId: String): String {
        val result = scoreReponsitory.buyExchange(goodsId)
        if (result.isSuccess())
            return result.data!!.order_id
        else {
            showErrorAlert(result.msg)
            return ""
        }
    }

    fun chooseAddress(addressId: Int) {
        launchOnUI {
            // Refetches the list first so that a newly added address can be found, and if the
            // refetch fails the old list is searched.
            updateAllAddress()
            if (!allAddress.value.isNullOrEmpty()) {
                val rs = allAddress.value!!.firstOrNull {
                    it.address_id == addressId
                }
                // An id that is not in the list leaves the current selection unchanged.
                if (rs != null) {
                    defaultAddress.value = rs
                    mAddressId = rs.address_id.toString()
                }
            }
        }
    }

    private suspend fun updateAllAddress() {
        val result = addressReponsitory.getAddress()
        if (result.isSuccess()) {
            allAddress.value = result.data
        }
    }

}
