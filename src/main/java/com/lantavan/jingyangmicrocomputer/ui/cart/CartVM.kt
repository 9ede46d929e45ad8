/*
 * Loads the cart through CartRepository in a UI-thread coroutine and publishes the items and a
 * count pair as LiveData, with initStart and refresh running the same fetch. Add, select and
 * delete requests ignore their results and do not reload cartList, so observers see those changes
 * only after refresh.
 */
package com.lantavan.jingyangmicrocomputer.ui.cart

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.CartRepository

class CartVM(val cartRepository: CartRepository) : AppBaseViewModel() {

    /**
     * Holds [cart item count, second count]; the fetch always sets the second to 0, so 3 items
     * gives [3, 0].
     */
    val cartCounts = MutableLiveData<List<Int>>()

    fun initStart(){
        getCartList_2()
    }

    fun refresh(){
        getCartList_2()
    }

    fun setCartAndDrugCount(cartNum:Int,drugNum:Int){
        cartCounts.value= arrayListOf(cartNum,drugNum)
    }
    /**
     *  购物车列表
     */
    val cartList = MutableLiveData<List<CartListRs.CartListItem>>()

    /**
     *  购物车
     */
    fun getCartList_2() {
        //运行在UI线程的协程
        launchOnUI {
            //请求接口
            val result = cartRepository.cartList()
            // On failure neither LiveData changes, so observers keep their previous values.
            if (result.isSuccess()) {
                val size = result.data?.cartList?.size
                // Size is null when data or cartList is null; counts then become [0, 0] and the
                // list is set to null.
                if (size != null) {
                    setCartAndDrugCount(size, 0)
                    cartList.value = result.data?.cartList
                } else {
                    setCartAndDrugCount(0, 0)
                    cartList.value = result.data?.cartList
                }
            }
        }
    }

    fun cardAdd(cardId:String,itemPath:String,type:Int){
        launchOnUINoLoadding {
            cartRepository.cartAdd(cardId,"",itemPath,type.toString())
        }
    }

    fun cartSelecte(id:String,type:Int,select:Int){
        launchOnUINoLoadding {
            cartRepository.cartSelect(id,type.toString(),select.toString())
        }
    }
    fun cartSelecte(select:Int){
        launchOnUINoLoadding {
            cartRepository.cartSelect("","1",select.toString())
        }
    }

    fun cartdelete(ids:String){
        launchOnUINoLoadding {
            cartRepository.cartdelete(ids)
        }
    }
}
