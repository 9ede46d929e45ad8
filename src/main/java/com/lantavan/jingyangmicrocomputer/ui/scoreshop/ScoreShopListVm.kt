/*
 * Loads one page of points-shop goods for the current sort key and sort order, and publishes it
 * through listResult. It then reports success or failure back to the pull-refresh base, which
 * tracks the paging.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.GoodListOrder
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ScoreSortType
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory

class ScoreShopListVm(val scoreReponsitory: ScoreReponsitory) : PullRefreshViewModel() {
    var sortKey = ScoreSortType.listOrder
    var sortOrder = GoodListOrder.Positive
    val listResult = MutableLiveData<List<ScoreGoodsItem>>()
    override suspend fun requestListData() {
        val result =
            scoreReponsitory.queryScoreGoods(page.toString(), limit.toString(), sortKey.typeKey, sortOrder.key)
        if(result.isSuccess()){
           // Each item passes through checkIsMatch before the list is posted. The size given to
           // loadDataSucces is the raw page size from the response.
           listResult.value = result.data!!.map { it.checkIsMatch() }.toMutableList()
            loadDataSucces(result.data?.size)
        }else{
            loadDataError()
        }
    }
}
