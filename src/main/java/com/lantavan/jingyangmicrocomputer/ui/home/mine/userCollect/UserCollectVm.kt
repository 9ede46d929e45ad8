/*
 * Loads pages of the user's favorites and removes a favorite. requestListData, the base class
 * hook, queries by page and collectType and posts each page to infomationCollectResult.
 * cancleInfomation picks the video or information repository by type and calls onRefresh on
 * success so the list reloads.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.MyFavoriteRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory

class UserCollectVm(
    private val informationReponsitory: InformationReponsitory,
    private val videoReponsitory: VideoReponsitory
) : PullRefreshViewModel() {

    lateinit var collectType: AppConstant.CollectType

    val infomationCollectResult = MutableLiveData<List<MyFavoriteRs>>()

    override suspend fun requestListData() {
        this.requestInfomationData()
    }

    private suspend fun requestInfomationData() {
        val infomationCollectRsp = informationReponsitory.queryMyCollect(
            page.toString(),
            collectType.type.toString()
        )
        if (infomationCollectRsp.isSuccess()) {
            // The base class gets the page's item count, or null when the body has no data.
            loadDataSucces(infomationCollectRsp.data?.size)

            // A null body posts an empty list, so the observer still clears the rows on a first
            // page.
            infomationCollectResult.value = infomationCollectRsp.data ?: emptyList()
        } else {
            loadDataError()
        }
    }

    fun cancleInfomation(id: String) {
        launchOnUI {
            // Every type other than Infomation is treated as video.
            if (collectType != AppConstant.CollectType.Infomation) {
                val result = videoReponsitory.videosCancelFavorite(id)
                if (result.isSuccess()) {
                    this@UserCollectVm.onRefresh()
                }
            } else {
                val result = informationReponsitory.cancelFavorite(id)
                if (result.isSuccess()) {
                    this@UserCollectVm.onRefresh()
                }
            }
        }
    }
}
