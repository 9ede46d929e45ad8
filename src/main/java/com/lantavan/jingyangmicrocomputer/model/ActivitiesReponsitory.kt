/*
 * Wraps AppService's suspend calls for running activities, assistance, rewards, sign-up, line data
 * and user info so that callers get a BaseResult instead of an Exception. Each method forwards its
 * arguments to one service method and returns that result unchanged on success. On an Exception it
 * builds a BaseResult holding the server's errMsg for a ResultException, or the fixed text "网络异常"
 * otherwise. List-typed methods fall back to an empty ArrayList and the rest to null data. The
 * only state is the injected appService, so the methods need no particular call order.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.ActiviteLineListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.IsSignUpRs
import com.lantavan.jingyangmicrocomputer.entity.rs.LineInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunAssistRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunShareCodeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunUserInfo
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.concurrent.CancellationException

/**
 * Holds no mutable state; every method delegates to appService, so this object can be shared
 * across callers.
 */
class ActivitiesReponsitory(private val appService: AppService) : BaseRepository() {


    /**
     * Returns the activity list, or an empty list with a message if the call fails.
     */
    suspend fun getActivitiesResult(): BaseResult<List<MyRunRs>> {
        return try {
            appService.getActivitiesResult()
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation reaching the caller's scope instead of being
            // turned into an ordinary error result.
            if (e is CancellationException) throw e
            if (e is ResultException) {

                // A ResultException carries the server's own message. If it has errMsg "x", the
                // result is data = [] and msg = "x". The empty list lets callers iterate without a
                // null check.
                BaseResult(data = ArrayList(), msg = e.errMsg)
            } else {
                // Any other Exception, such as an I/O failure, gets the fixed message "网络异常",
                // meaning "network exception". The server's detail is dropped.
                BaseResult(data = ArrayList(), msg = "网络异常")
            }
        }
    }

    /**
     * runId is passed through unchanged, and failures yield an empty list using the same two-way
     * message rule.
     */
    suspend fun getAssistList(runId: String): BaseResult<List<RewardItemRs>> {
        return try {
            appService.getAssistList(runId)
        } catch (e: Exception) {
            if (e is ResultException) {

                BaseResult(data = ArrayList(), msg = e.errMsg)
            } else {
                BaseResult(data = ArrayList(), msg = "网络异常")
            }
        }
    }


    /**
     * Forwards appid, path, width and scene unchanged to appService.getRunQRCode. Both fallback
     * branches set data to null, so callers must null-check the RunShareCodeRs.
     */
    @FormUrlEncoded
    @POST("goods/cart/deleteCart")
    suspend fun getRunQRCode(
        appid: String,
        path: String,
        width: String,
        scene: String
    ): BaseResult<RunShareCodeRs> {
        return try {
            appService.getRunQRCode(appid, path, width, scene)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * steps is an Int here, while uploadRunData takes its steps as a String. Each is forwarded as
     * given.
     */
    suspend fun getMyRun(steps: Int): BaseResult<MyRunRs> {
        return try {
            appService.getMyRun(steps)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * Returns the updated MyRunRs on success, or null data with an error message on failure.
     */
    suspend fun uploadRunData(steps: String): BaseResult<MyRunRs> {
        return try {
            appService.uploadRunData(steps)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * Returns an empty list rather than null on failure, matching the other list-returning
     * methods.
     */
    suspend fun getAssistTips(id: String): BaseResult<List<RunUserInfo>> {
        return try {
            appService.getAssistTips(id)
        } catch (e: Exception) {

            if (e is ResultException) {

                BaseResult(data = ArrayList(), msg = e.errMsg)
            } else {
                BaseResult(data = ArrayList(), msg = "网络异常")
            }
        }
    }

    /**
     * The String payload is null on failure, so msg is the only reliable text in that case.
     */
    suspend fun getAssistMessage(id: String): BaseResult<String> {
        return try {
            appService.getAssistMessage(id)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    suspend fun getMyRunInfo(id: String): BaseResult<MyRunInfoRs> {
        return try {
            appService.getMyRunInfo(id)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * Takes no arguments; failures yield an empty line list.
     */
    suspend fun getLineList(): BaseResult<List<ActiviteLineListRs>> {
        return try {
            appService.getLineList()
        } catch (e: Exception) {

            if (e is ResultException) {

                BaseResult(data = ArrayList(), msg = e.errMsg)
            } else {
                BaseResult(data = ArrayList(), msg = "网络异常")
            }
        }
    }

    /**
     * Same String/null pattern as getAssistMessage, keyed by runId.
     */
    suspend fun getReward(runId: String): BaseResult<String> {
        return try {
            appService.getReward(runId)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * Forwards runId unchanged; the String payload is null on failure.
     */
    suspend fun setAssistance(runId: String): BaseResult<String> {
        return try {
            appService.setAssistance(runId)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * A failure yields an empty RunAssistRs list, never null.
     */
    suspend fun getAssistance(id: String): BaseResult<List<RunAssistRs>> {
        return try {
            appService.getAssistance(id)
        } catch (e: Exception) {

            if (e is ResultException) {

                BaseResult(data = ArrayList(), msg = e.errMsg)
            } else {
                BaseResult(data = ArrayList(), msg = "网络异常")
            }
        }
    }


    /**
     * id, coin and password are forwarded unchanged as separate arguments to appService.runSignUp.
     */
    suspend fun runSignUp(id: String, coin: String, password: String): BaseResult<String> {
        return try {
            appService.runSignUp(id, coin, password)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * Returns LineInfoRs for the given id, or null data on failure.
     */
    suspend fun getLineInfo(id: String): BaseResult<LineInfoRs> {
        return try {
            appService.getLineInfo(id)
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }

    /**
     * Takes no arguments, so it depends only on what appService sends.
     */
    suspend fun getIsSignUp(): BaseResult<IsSignUpRs> {
        return try {
            appService.getIsSignUp()
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }


    /**
     * The method name differs from the service call: it invokes appService.withDrawalsInfo and
     * returns its UserInfoRsX result, or null data on failure.
     */
    suspend fun UserInfo(): BaseResult<UserInfoRsX> {
        return try {
            appService.withDrawalsInfo()
        } catch (e: Exception) {

            if (e is ResultException) {
                BaseResult(data = null, msg = e.errMsg)
            } else {
                BaseResult(data = null, msg = "网络异常")
            }
        }
    }
}
