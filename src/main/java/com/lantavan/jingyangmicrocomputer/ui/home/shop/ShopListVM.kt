/*
 * Holds the category id and loads goods pages and the cart count for ShopListActivity.
 * requestListData is the base class hook that starts both requests, using the base class's page
 * and limit. Each request writes its LiveData only when isSuccess() holds, so a failed call leaves
 * the last value in place.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class ShopListVM(val goodsRepository: GoodsRepository, private val cartRepository: CartRepository) : PullRefreshViewModel() {
    var mId = ""
    var mName = ""
    fun init(id: String, name: String) {
        mId = id
        mName = name
    }


    val goodList = MutableLiveData<List<GoodsRs>>()

    val cartNumber = MutableLiveData<Int>(0)

    private fun getList() {
        launchOnUI {
            goodsRepository.getGoodList(mId, page.toString(), limit.toString(), "0", null, null).run {
                if (isSuccess()) {
                    // Null data still emits an empty list, so a first-page refresh clears the
                    // screen.
                    goodList.value = data?.toMutableList() ?: mutableListOf()
                    this@ShopListVM.loadDataSucces(data?.size)
                }
            }
        }
    }

    fun getCardNum() {
        launchOnUINoLoadding {
            cartRepository.cartList().run {
                if (isSuccess()) {
                    // The badge counts cart entries rather than item quantities, and a null cart
                    // gives 0.
                    cartNumber.value = data?.cartList?.size ?: 0
                }
            }
        }
    }

    override suspend fun requestListData() {
        getList()
        getCardNum()
    }

}
