/*
 * Wraps each AppService call for the score goods and score orders in a suspend function that never
 * lets an Exception escape and always returns a BaseResult. Each method follows the same path. It
 * calls the service and returns that result unchanged on success. On failure it builds a fresh
 * BaseResult whose data is null, or an empty list for list queries, and whose msg comes from the
 * ResultException or is the fixed Chinese network-error text. No state is kept between calls, so
 * they can run in any order, and callers must inspect msg and data instead of catching errors.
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
 * The injected service is the only field, and nothing is cached, so every call goes to the service
 * again.
 */
class ScoreReponsitory constructor(private val appService: AppService) : BaseRepository(){



    /**
     * On failure the data is null, so callers must null-check the TaskLogRs before using it.
     */
    suspend fun queryTaskLog(): BaseResult<TaskLogRs> {
        return try {
            appService.taskLog()
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult(null,
                        msg = ex.errMsg
                )
            }else{
                BaseResult(null,
                        msg = "网络异常"
                )
            }

        }
    }

    /**
     * The paging and sorting arguments are forwarded as strings without checks or conversion. On
     * failure the data is an empty ArrayList rather than null, so list code can iterate without a
     * null check.
     */
    suspend fun queryScoreGoods(page:String, limit:String, order:String, sort:String): BaseResult<List<ScoreGoodsItem>> {
        return try {
            appService.queryScoreGoods(page, limit, order, sort)
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult(
                        arrayListOf(),
                        msg = ex.errMsg
                )
            }else{
                BaseResult(
                        arrayListOf(),
                        msg = "网络异常"
                )
            }

        }
    }

  /**
   * Same catch-and-wrap as queryTaskLog, with a null ScoreGoodsInfoRs on error.
   */
  suspend  fun queryScoreGoodInfo(id:String):BaseResult<ScoreGoodsInfoRs>{

      return try {
           appService.queryScoreGoodInfo(id)
      }catch (ex:Exception){
          if (ex is ResultException){
              BaseResult(
                      null,
                      msg = ex.errMsg
              )
          }else{
              BaseResult(
                      null,
                      msg = "网络异常"
              )
          }

      }
    }

    /**
     * A failed exchange yields null data plus a message, so the caller tells success from failure
     * by looking at the data and msg, not by an exception.
     */
    suspend fun buyExchange(goodsId:String):BaseResult<BuyExchangeRs>{
        return try {
            appService.buyExchange(goodsId)
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult(
                        null,
                        msg = ex.errMsg
                )
            }else{
                BaseResult(
                        null,
                        msg = "网络异常"
                )
            }

        }
    }

    /**
     * Both ids are forwarded unchanged. A failed payment returns a null String payload.
     */
    suspend fun payOrder(orderId:String,addressId:String):BaseResult<String>{
        return try {
            appService.payOrder(orderId, addressId)
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult(
                        null,
                        msg = ex.errMsg
                )
            }else{
                BaseResult(
                        null,
                        msg = "网络异常"
                )
            }

        }
    }

    suspend fun getScoreOrderList(type: AppConstant.ScoreOrderType):BaseResult<List<ScoreOrderItemRs>>{
        return try {
           appService.getScoreOrderList(type.code)
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult<List<ScoreOrderItemRs>>(
                        arrayListOf(),
                        msg = ex.errMsg
                )
            }else{
                BaseResult<List<ScoreOrderItemRs>>(
                        arrayListOf(),
                        msg = "网络异常"
                )
            }

        }
    }

    /**
     * This returns a null String with the error text when the call throws.
     */
    suspend fun scoreOrderRemind(orderId: String):BaseResult<String>{
            return try {
                appService.scoreOrderRemind(orderId)
            }catch (ex:Exception){
                if (ex is ResultException){
                    BaseResult<String>(
                            null,
                            msg = ex.errMsg
                    )
                }else{
                    BaseResult<String>(
                            null,
                            msg = "网络异常"
                    )
                }

            }
    }

    /**
     * The error handling is identical to scoreOrderRemind, so only the service endpoint differs.
     */
    suspend fun scoreOrderConfirm(orderId: String):BaseResult<String>{
        return try {
            appService.scoreOrderConfirm(orderId)
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult<String>(
                        null,
                        msg = ex.errMsg
                )
            }else{
                BaseResult<String>(
                        null,
                        msg = "网络异常"
                )
            }

        }
    }

    /**
     * On error the detail object is null.
     */
    suspend fun getScoreOrderDetail(orderId: String):BaseResult<ScoreOrderDetailRs>{
        return try {
            appService.getScoreOrderDetail(orderId)
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult(
                        null,
                        msg = ex.errMsg
                )
            }else{
                BaseResult(
                        null,
                        msg = "网络异常"
                )
            }

        }
    }

    /**
     * On error the ShippingRs is null and msg holds the reason.
     */
    suspend fun getScoreOrderShipping(orderId: String): BaseResult<ShippingRs> {
        return  try{
            appService.getScoreOrderShipping(orderId)
        }catch (ex:Exception){
            if (ex is ResultException){
                BaseResult(
                        null,
                        msg = ex.errMsg
                )
            }else{
                BaseResult(
                        null,
                        msg = "网络异常"
                )
            }
        }
    }


}
