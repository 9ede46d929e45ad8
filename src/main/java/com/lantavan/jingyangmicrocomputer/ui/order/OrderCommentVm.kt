/*
 * Sends one order's comment, with its star rating and uploaded image paths, through
 * GoodsRepository. It reports success through orderResult and failure through errorToast with the
 * server message.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.CollectImgViewModel
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class OrderCommentVm(val goodsRepository: GoodsRepository, val appConfigReponsitory: AppConfigReponsitory) : CollectImgViewModel(appConfigReponsitory) {

    val orderResult = MutableLiveData<Boolean>()
    fun orderComment(orderId: String, starScope: Int, commentInfo: String) {
        // The image string stays empty when there are no images; otherwise the non-empty imgSrc
        // values are joined with commas, so ["a.jpg", "", "b.jpg"] becomes "a.jpg,b.jpg".
        var commentUrl = ""
        if (!imgs.value.isNullOrEmpty()) {
            commentUrl = imgs.value!!.filter { it.imgSrc.isNotEmpty() }.joinToString(",") { it.imgSrc }
        }
        launchOnUI {
            val result = goodsRepository.orderAddContent(orderId, commentInfo, starScope.toString(), commentUrl)
            if (result.isSuccess()) {
                orderResult.value = true
            } else {
                errorToast.value = result.msg
            }
        }
    }
}
