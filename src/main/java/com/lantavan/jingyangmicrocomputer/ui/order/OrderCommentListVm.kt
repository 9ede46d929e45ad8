/*
 * Loads the comment list for the pull-to-refresh screen and publishes each fetched page through
 * orderCommentResult, which OrderCommentListActivity observes.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentListRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class OrderCommentListVm(val goodsRepository: GoodsRepository) : PullRefreshViewModel() {

    val orderCommentResult = MutableLiveData<MutableList<CommentListRs.Data>>()
    /**
     * On success the rows are posted and their count is passed to loadDataSucces, or null if the
     * response body or list is missing; otherwise loadDataError is called.
     */
    override suspend fun requestListData() {
        val result = goodsRepository.commentList()
        if (result.isSuccess()) {
            orderCommentResult.value = result.data?.data?.toMutableList()
            loadDataSucces(result.data?.data?.size)
        } else {
            loadDataError()
        }
    }
}
