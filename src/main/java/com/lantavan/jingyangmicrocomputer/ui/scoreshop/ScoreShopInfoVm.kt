/*
 * Loads a score goods detail screen. The caller sets mGoodId, then startRequest fetches the user's
 * score and then the goods info in one coroutine, posting each result to its LiveData.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsInfoRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class ScoreShopInfoVm(
    private val scoreReponsitory: ScoreReponsitory,
    val userRepository: UserRepository
) : AppBaseViewModel() {
    /**
     * Must be set before startRequest. Otherwise the empty default is sent as the goods id.
     */
    var mGoodId: String = ""
    val goodInfoResult = MutableLiveData<ScoreGoodsInfoRs>()

    val userScoreResult = MutableLiveData<Int>()


    fun startRequest() {
        launchOnUI {
            // Runs first and finishes before the goods request starts. A failure here does not
            // stop getGoodInfo, since only success is checked.
            getUserScore()
            getGoodInfo()
        }
    }

    private suspend fun getGoodInfo() {
        val result = scoreReponsitory.queryScoreGoodInfo(mGoodId)
        if (result.isSuccess()) {
            // Assigned without a null assertion, unlike the score results.
            goodInfoResult.value = result.data
        }
    }

    private suspend fun getUserScore() {
        val result = userRepository.getUserInfoNum()
        if (result.isSuccess()) {
            userScoreResult.value = result.data!!.total_score
        }
    }
}
