/*
 * Drives the score shop home screen by loading the user's available score, the score task list and
 * a paged list of score goods, and publishing each through its own LiveData. initRequest starts
 * the score and task requests in two separate UI launches, so their order is not fixed, and then
 * calls onRefresh. requestListData is the base class's list hook, and it fetches the goods using
 * page and limit from PullRefreshViewModel. A failed request leaves its LiveData unchanged.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.lantavan.jingyangmicrocomputer.entity.rs.TaskLogRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class ScoreShopIndexVm(
    val userRepository: UserRepository,
    val scoreReponsitory: ScoreReponsitory
) : PullRefreshViewModel() {

    val userInfoResult = MutableLiveData<Int>()

    val taskListResult = MutableLiveData<List<TaskLogRs.TaskLogModel>>()

    val goodListResult = MutableLiveData<List<ScoreGoodsItem>>()

    /**
     * Sort key and direction are fixed vals, so every goods query uses the same ordering.
     */
    val orderKey = AppConstant.ScoreSortType.listOrder.typeKey

    val orderSort = AppConstant.GoodListOrder.Positive.key

    fun initRequest() {
        apiScoreSum()//请求用户积分
        apiScoreTask() //请求积分任务
        onRefresh()
    }

    override suspend fun requestListData() {
        apiScoreList()
    }


    //获取积分商品列表
    private suspend fun apiScoreList() {
        val result =
            scoreReponsitory.queryScoreGoods(page.toString(), limit.toString(), orderKey, orderSort)
        if (result.isSuccess()) {
            // Each item is passed through checkIsMatch before publishing, and the result replaces
            // the whole previous list rather than appending to it.
            goodListResult.value = result.data!!.map { goodItem -> goodItem.checkIsMatch() }.toMutableList()
            // The received item count goes to the base class so it can track the paging state.
            loadDataSucces(result.data?.size)
        } else {
            loadDataError()
        }
    }


    //获取积分任务
    private fun apiScoreTask() {
        launchOnUI {
            val result = scoreReponsitory.queryTaskLog()
            if (result.isSuccess()) {
                // No failure branch here, so observers keep the last task list or get nothing at
                // all.
                taskListResult.value = result.data!!.getTaskLogModelList()
            }
        }
    }

    /**
     *请求用户可用积分
     */
    private fun apiScoreSum() {
        launchOnUI {
            val result = userRepository.getUserInfoNum()
            if (result.isSuccess()) {
                userInfoResult.value = result.data!!.total_score
            }
        }
    }
}
