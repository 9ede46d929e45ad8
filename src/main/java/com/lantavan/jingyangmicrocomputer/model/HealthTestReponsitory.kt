/*
 * Fetches and deletes health test result records through AppService. Each suspend call catches any
 * exception and returns a BaseResult whose errMsg describes it, so a failed request comes back as
 * a value rather than being thrown.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.HealthTestItemRs

class HealthTestReponsitory(private val appService: AppService) : BaseRepository() {

    /**
     * 获取体检结果记录的 list
     */
    suspend fun getHealthTestResult(): BaseResult<List<HealthTestItemRs>> {
        return try {
            appService.getHealthTestResult()
        } catch (e: Exception) {
            // A server-side ResultException keeps its errMsg, and anything else gets a fixed
            // network-error message.
            if (e is ResultException) {
                // The failure result carries an empty list as data.
                BaseResult(arrayListOf(), errMsg = e.errMsg)
            } else {
                BaseResult(arrayListOf(), errMsg = "网络异常")
            }
        }
    }

    /**
     * 删除 一条 记录
     */
    suspend fun deleteHealthTestResult(id: String): BaseResult<String> {
        return try {
            appService.deleteHealthTestResult(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                // The delete failure passes no data argument.
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult(errMsg = "网络异常")
            }
        }
    }
}
