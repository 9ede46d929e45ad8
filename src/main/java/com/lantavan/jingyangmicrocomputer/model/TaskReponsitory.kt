/*
 * Points-store and task-log network calls, each forwarding its arguments to AppService and turning
 * any thrown Exception into a BaseResult instead of letting it escape. Every method follows the
 * same path: await the service call, return its result on success, and on failure build a
 * BaseResult with 0 as the second argument and a message. A ResultException supplies its own
 * errMsg, while any other exception gets the fixed text "网络异常" (network error). The methods share
 * no state besides the injected service, so they can be called in any order.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.BuyExchangeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.entity.rs.TaskLogRs

/**
 * The only dependency is the AppService passed in; the class keeps no cache or mutable fields.
 */
class TaskReponsitory(private val appService: AppService) : BaseRepository() {

    suspend fun queryTaskLog(): BaseResult<TaskLogRs> = try {
        appService.taskLog()
    } catch (e: Exception) {
        // A ResultException carries a readable message in errMsg, so that text is passed on to the
        // caller as it is.
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            // Any other failure, such as a timeout or I/O error, collapses to one generic message,
            // so the exception's own cause is not kept.
            BaseResult(null, 0, "网络异常")
        }
    }

    suspend fun queryScoreGoods(
        page: String,
        limit: String,
        order: String,
        sort: String
    ): BaseResult<List<ScoreGoodsItem>> = try {
        appService.queryScoreGoods(page, limit, order, sort)
    } catch (e: Exception) {
        if (e is ResultException) {
            // List methods fall back to an empty ArrayList rather than null, so callers can
            // iterate the failed result without a null check.
            BaseResult(ArrayList(), 0, e.errMsg)
        } else {
            BaseResult(ArrayList(), 0, "网络异常")
        }
    }

    suspend fun queryScoreGoodInfo(id: String): BaseResult<ScoreGoodsInfoRs> = try {
        appService.queryScoreGoodInfo(id)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            BaseResult(null, 0, "网络异常")
        }
    }

    suspend fun buyExchange(goodsId: String): BaseResult<BuyExchangeRs> = try {
        appService.buyExchange(goodsId)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            BaseResult(null, 0, "网络异常")
        }
    }

    suspend fun payOrder(orderId: String, addressId: String): BaseResult<String> = try {
        appService.payOrder(orderId, addressId)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            BaseResult(null, 0, "网络异常")
        }
    }

    suspend fun getScoreOrderList(type: AppConstant.ScoreOrderType): BaseResult<List<ScoreOrderItemRs>> = try {
        // The enum is sent as its code property, so adding a ScoreOrderType only needs a matching
        // code value.
        appService.getScoreOrderList(type.code)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(ArrayList(), 0, e.errMsg)
        } else {
            BaseResult(ArrayList(), 0, "网络异常")
        }
    }

    suspend fun scoreOrderRemind(orderId: String): BaseResult<String> = try {
        appService.scoreOrderRemind(orderId)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            BaseResult(null, 0, "网络异常")
        }
    }

    suspend fun scoreOrderConfirm(orderId: String): BaseResult<String> = try {
        appService.scoreOrderConfirm(orderId)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            BaseResult(null, 0, "网络异常")
        }
    }

    suspend fun getScoreOrderDetail(orderId: String): BaseResult<ScoreOrderDetailRs> = try {
        appService.getScoreOrderDetail(orderId)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            BaseResult(null, 0, "网络异常")
        }
    }

    /**
     * Same pattern as the other order calls: a failed shipping query yields null in the first
     * argument, which callers must handle.
     */
    suspend fun getScoreOrderShipping(orderId: String): BaseResult<ShippingRs> = try {
        appService.getScoreOrderShipping(orderId)
    } catch (e: Exception) {
        if (e is ResultException) {
            BaseResult(null, 0, e.errMsg)
        } else {
            BaseResult(null, 0, "网络异常")
        }
    }
}
