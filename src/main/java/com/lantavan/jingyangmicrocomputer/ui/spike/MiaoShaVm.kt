/*
 * Loads a paged list of flash-sale items and the cart size for a pull-to-refresh screen, and
 * fetches one sale item's detail on demand, publishing each result through LiveData.
 * requestListData starts the list and cart loads, and list success or failure is reported back to
 * the base class.
 */
package com.lantavan.jingyangmicrocomputer.ui.spike

import androidx.lifecycle.MutableLiveData

import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MiaoShaRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SeckillDetaillDataRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SeckillDetaillRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class MiaoShaVm(
    val goodsRepository: GoodsRepository,
    private val cartRepository: CartRepository,
    val appConfigReponsitory: AppConfigReponsitory
) : PullRefreshViewModel() {


    /**
     * This is the repository's own LiveData, not a copy, so anything else observing it also sees
     * the processed list.
     */
    val miaoShaData: MutableLiveData<MiaoShaRs> = appConfigReponsitory._spikeShaData
    val seckillDetaill = MutableLiveData<SeckillDetaillDataRs>()

    val cartNumber: MutableLiveData<Int> = MutableLiveData(0)

    var pageSize = 20


    private fun getSeckillIndex() {
        launchOnUI {
            val result = goodsRepository.getMiaosha(page.toString(), pageSize.toString())
            if (result.isSuccess()) {
                // processData changes the items in place and returns the same object; a success
                // with null data throws here.
                miaoShaData.value = processData(result.data!!)
                loadDataSucces((result.data as MiaoShaRs?)?.list?.size)
            } else {
                loadDataError()
            }
        }
    }


    // Marks every item as valid or not according to the sub status flag
    private fun processData(data: MiaoShaRs): MiaoShaRs {
        // Only the exact string "true" counts; "True", "1" or null all mark every item invalid.
        val status = data.sub.status == "true"
        data.list.forEach {
            it.isValid = status
        }

        return data
    }

    fun getSkillDetails(id: String) {

        launchOnUI {
            val result = goodsRepository.getSeckillDetaill(id)
            if (result.isSuccess()) {
                // On failure nothing is posted, so observers keep the last detail.
                seckillDetaill.value = (result.data as SeckillDetaillRs?)?.goods
            }
        }
    }


    fun getCardNum() {
        launchOnUINoLoadding {
            cartRepository.cartList().apply {
                if (isSuccess()) {
                    // This counts cart entries, not item quantities; a missing list gives 0, and a
                    // failed call keeps the previous count.
                    cartNumber.value = (data as CartListRs?)?.cartList?.size?:0
                }
            }

        }
    }


    override suspend fun requestListData() {
        getSeckillIndex()
        getCardNum()

    }


}
