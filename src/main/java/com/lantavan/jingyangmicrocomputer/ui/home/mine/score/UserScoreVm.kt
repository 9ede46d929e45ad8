/*
 * Fetches score logs from UserRepository into userScoreResult and reports the outcome to the
 * pull-refresh base class. mPageType, which the activity sets, decides what a refresh does. In
 * detail mode it refetches from the server. In label mode it replaces the cached result's list
 * with three title and detail entries built from string resources.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.score

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreLogsRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.UserRepository

/**
 * description ：用户积分 VM
 */
class UserScoreVm(private val userRepository: UserRepository) : PullRefreshViewModel() {
    /**
     * Holds the result for both modes. The label entries overwrite its list rather than keeping a
     * separate copy.
     */
    val userScoreResult = MutableLiveData<ScoreLogsRs>()

    companion object {
        const val PAGE_TYPE_DETAIL = 0
        const val PAGE_TYPE_LABEL = 1
    }
    fun apiUserScore() {
        launchOnUI {
            val result = userRepository.getScoreLogs()
            if (result.isSuccess()) {
                userScoreResult.value = result.data
                // If label mode is already active when the fetch returns, the fetched list is
                // replaced by the label entries straight away.
                if (mPageType == PAGE_TYPE_LABEL) {
                    getDefaultLabel()
                } else {
                    val list = result.data?.list
                    // Reports the number of items, which is null when the result has no data or no
                    // list.
                    loadDataSucces(list?.size)
                }
            } else {
                showErrorToast(result.msg)
                loadDataError()
            }
        }

    }

    var mPageType = PAGE_TYPE_DETAIL

    /**
     * Only detail mode hits the network. Label mode rebuilds its entries from the cached result.
     */
    override suspend fun requestListData() {
        if (mPageType == PAGE_TYPE_DETAIL) {
            apiUserScore()
        } else {
            getDefaultLabel()
        }
    }

    private fun getDefaultLabel() {
        // When nothing has been fetched yet, no list is posted, but the refresh is still reported
        // as a success with one item.
        val rs = userScoreResult.value
        if (rs != null) {
            val list = ArrayList<ScoreLogsRs.ScoreItem>()
            list.add(
                ScoreLogsRs.ScoreItem.getOnlyTitleDetail(
                    getString(R.string.sign_label_title_1),
                    getString(R.string.sign_label_value_1)
                )
            )
            list.add(
                ScoreLogsRs.ScoreItem.getOnlyTitleDetail(
                    getString(R.string.sign_label_title_2),
                    getString(R.string.sign_label_value_2)
                )
            )
            list.add(
                ScoreLogsRs.ScoreItem.getOnlyTitleDetail(
                    getString(R.string.sign_label_title_3),
                    getString(R.string.sign_label_value_3)
                )
            )

            // This overwrites the fetched records on the cached object. Switching back to detail
            // mode gets them again only because that path refetches.
            rs.list = list
            userScoreResult.value = rs
        }
        loadDataSucces(1)
    }

    fun getString(id: Int): String {
        return MyApplication.instance!!.resources.getString(id)
    }
}
