/*
 * Each suspend method here makes one AppService call for categories, goods, flash sales, cart
 * totals, orders, payment, refunds or comments. Any Exception it throws becomes a BaseResult, so
 * callers read a result object and do not handle the exception. Failures are handled in two ways.
 * A few list calls always return an empty collection with the fixed message 网络异常. The rest copy
 * errMsg from a ResultException and use 网络异常 for any other Exception. The only stored data is the
 * search history: one comma-joined string in SharedPreferences that addTag, saveTag and
 * deleteAllTag read and rewrite whole.
 */
package com.lantavan.jingyangmicrocomputer.model

import android.content.Context
import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.AddOrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentEvaluateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ExpressList
import com.lantavan.jingyangmicrocomputer.entity.rs.FiedOrderRsAliPay
import com.lantavan.jingyangmicrocomputer.entity.rs.FiedOrderRsWx
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsSumNumRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsTotalPriceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MiaoShaRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RefundOrderDetailsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SearchRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SeckillDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SkuRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SpickRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UpdateGoodsNumberRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserOrderRefundRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserVipOrderListItem
import com.lantavan.jingyangmicrocomputer.entity.rs.changePayTypeRs
import com.lantavan.jingyangmicrocomputer.util.SharedPreferencesUtils
import retrofit2.http.GET

/**
 * AppService comes in through the constructor and is the only network dependency. Every suspend
 * method awaits exactly one call on it and makes no retries.
 */
class GoodsRepository(private val appService: AppService) : BaseRepository() {
    /**
     * Every failure, including a ResultException from the server, gives an empty array with 网络异常.
     * The server's own message is dropped, but the data is always non-null.
     */
    suspend fun getCate(): BaseResult<Array<CateRs>> {
        return try {
            appService.getCate()
        } catch (e: Exception) {
            BaseResult(emptyArray(), msg = "网络异常")
        }
    }

    /**
     * id is sent as text because AppService.getChildCate takes a String; 12 goes out as "12".
     * Failures are handled as in getCate.
     */
    suspend fun getChildCate(id: Int): BaseResult<Array<CateRs>> {
        return try {
            appService.getChildCate(id.toString())
        } catch (e: Exception) {
            BaseResult(emptyArray(), msg = "网络异常")
        }
    }

    /**
     * The arguments reach AppService.goodsList in a different order: recommend moves to second
     * place, ahead of page and limit. Callers must follow this method's order, not the service's.
     * page, limit, order and sort may be null and are passed as they are.
     */
    suspend fun getGoodList(
        category_id: String,
        page: String?,
        limit: String?,
        recommend: String,
        order: String?,
        sort: String?
    ): BaseResult<Array<GoodsRs>> {
        return try {
            // Only the position of recommend changes here; the other five keep their relative
            // order.
            appService.goodsList(category_id, recommend, page, limit, order, sort)
        } catch (e: Exception) {
            BaseResult(emptyArray(), msg = "网络异常")

        }
    }

    /**
     * Most calls below handle failures this way. A ResultException keeps the server's errMsg; any
     * other Exception becomes 网络异常. Neither branch supplies data, so the data is whatever
     * BaseResult defaults to, and callers should check msg before using it.
     */
    suspend fun getMiaosha(page: String,limit:String): BaseResult<MiaoShaRs> {
        return try {
            appService.miaoshaList(page,limit)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    suspend fun getMallInfo(mallId: String): BaseResult<GoodInfoRs> {
        return try {
            appService.goodInfo(mallId)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    suspend fun getSku(mallId: String): BaseResult<SkuRs> {
        return try {
            appService.getSku(mallId)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * All four values are forwarded as strings, so goods_num must already be formatted as text by
     * the caller.
     */
    suspend fun buyGoods(
        goods_id: String,
        goods_num: String,
        item_path: String,
        prom_type: String
    ): BaseResult<String> {
        return try {
            appService.buyGoods(goods_id, goods_num, item_path, prom_type)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * The result type BaseResult<Any> leaves the data untyped, so the caller decides how to read
     * it.
     */
    suspend fun orderGoods(type: String): BaseResult<Any> {
        return try {
            appService.orderGoods(type)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * All eight values are passed by position in the order declared here. member and
     * member_price_id stay Int, whereas getChildCate and updateGoodsNumbers turn their numbers
     * into text first.
     */
    suspend fun addOrder(
        type: String,
        pay_code: String,
        address_id: String,
        note: String,
        couponId: String,
        shipping_id: String,
        member: Int,
        member_price_id: Int
    ): BaseResult<AddOrderRs> {
        return try {
            appService.addOrder(
                type,
                pay_code,
                address_id,
                note,
                couponId,
                shipping_id,
                member,
                member_price_id
            )
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * The Alipay and Weixin variants take the same order_sn and openid. They differ only in the
     * service method and the result type they return.
     */
    suspend fun fiedorderAliPay(order_sn: String, openid: String): BaseResult<FiedOrderRsAliPay> {
        return try {
            appService.fiedorderAlipay(order_sn, openid)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    suspend fun fiedorderWx(order_sn: String, openid: String): BaseResult<FiedOrderRsWx> {
        return try {
            appService.fiedorderWeixin(order_sn, openid)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * As in getCate, every failure returns an empty ArrayList with 网络异常 instead of the server's
     * errMsg.
     */
    suspend fun getOrder(type: String): BaseResult<ArrayList<OrderRs>> {
        return try {
            appService.orderGet(type)
        } catch (e: Exception) {
            BaseResult(arrayListOf(), msg = "网络异常")
        }
    }

    suspend fun orderCancel(id: String, reason: String): BaseResult<String> {
        return try {
            appService.orderCancel(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    suspend fun orderdelete(id: String): BaseResult<String> {
        return try {
            appService.orderdelete(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    suspend fun orderInvalid(id: String): BaseResult<String> {
        return try {
            appService.orderInvalid(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * photo is one String and is forwarded unchanged, together with the refund note and
     * description.
     */
    suspend fun orderRefund(
        orderId: String,
        action_note: String,
        describe: String,
        photo: String
    ): BaseResult<String> {
        return try {
            appService.orderRefund(orderId, action_note, describe, photo)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * This goes to AppService.orderContent, the service method for the comment on order id;
     * goods_rank is sent as text.
     */
    suspend fun orderAddContent(
        id: String,
        content: String,
        goods_rank: String,
        photo: String
    ): BaseResult<String> {
        return try {
            appService.orderContent(id, content, goods_rank, photo)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    suspend fun orderShipping(id: String): BaseResult<ShippingRs> {
        return try {
            appService.orderShipping(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * Both failure branches supply an empty ArrayList. The data is therefore never left to
     * BaseResult's default, and a caller can iterate it right after a failure.
     */
    suspend fun getSeckillTimeLine(): BaseResult<List<SpickRs>> {
        return try {
            appService.getSpikeTimes()
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(ArrayList(), msg = e.errMsg)
            } else {
                BaseResult(ArrayList(), msg = "网络异常")
            }
        }
    }

    suspend fun getSeckillDetaill(id: String): BaseResult<SeckillDetaillRs> {
        return try {
            appService.getSeckillDetaill(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    suspend fun getOrderDetail(id: String): BaseResult<OrderInfoRs> {
        return try {
            appService.orderDetail(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * id, page and type are forwarded to getCommentList in that order.
     */
    suspend fun getComment(id:String,page: String, type: String): BaseResult<CommentRs> {
        return try {
            appService.getCommentList(id,page, type)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * The parameters keep their declared order and none is nullable, unlike the list call in
     * getGoodList.
     */
    suspend fun searchIndex(
        name: String,
        limit: String,
        order: String,
        page: String,
        sort: String
    ): BaseResult<Array<SearchRs>> {
        return try {
            appService.searchIndex(name, limit, order, page, sort)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * This preference key holds the whole search history as one string; tags [b, a] are stored as
     * "b,a".
     */
    private val KEY_SEARCH_TAG: String = "keySearchTag"
    /**
     * addTag trims once the size reaches this value, so the saved history holds at most 9 tags.
     */
    private val SEARCH_HISTORY_MAX = 10

    /**
     * Moves tagName to the front of the history. Any existing copy is removed first so it is never
     * listed twice; then the list is trimmed and saved. Example: [a..i] (9 tags) plus j becomes
     * [j, a..i] (10 tags), i is dropped, and 9 are saved. Adding a again instead gives [a, b..i]
     * with no trim.
     */
    fun addTag(context: Context, tagName: String) {
        var all = getAllTag(context)
        // remove takes out only the first match. That is enough because this method never saves
        // duplicates.
        if (all.contains(tagName)) {
            all.remove(tagName)
        }
        all.add(0, tagName)
        // At most one entry is dropped per call, which suffices because each call grows the list
        // by at most one.
        if (all.size >= SEARCH_HISTORY_MAX) {
            all.removeAt(all.size - 1)
        }
        // The list always holds at least tagName here, which saveTag's reduce requires.
        saveTag(context, all)
    }

    /**
     * Reads the stored string, with "" as the default passed to getParam. A blank value gives an
     * empty list; otherwise the string is split on commas, so "b,a" gives [b, a]. A new
     * MutableList is returned, which addTag edits before saving.
     */
    fun getAllTag(context: Context): MutableList<String> {
        val tagString = SharedPreferencesUtils.getParam(context, KEY_SEARCH_TAG, "") as String
        if (tagString.isBlank()) {
            return mutableListOf()
        } else {
            return tagString.split(",").toMutableList()
        }
    }

    /**
     * Stores "", which getAllTag treats as blank and reads back as an empty list.
     */
    fun deleteAllTag(context: Context) {
        SharedPreferencesUtils.setParam(context, KEY_SEARCH_TAG, "")
    }

    /**
     * Joins the tags with commas through reduce, so [x, y, z] becomes "x,y,z". reduce throws on an
     * empty list, so tags must hold at least one entry; deleteAllTag is the way to clear the
     * history.
     */
    fun saveTag(context: Context, tags: List<String>) {
        SharedPreferencesUtils.setParam(context, KEY_SEARCH_TAG, tags.reduce { acc, tag -> "$acc,$tag" })
    }

    suspend fun getExpressList(): BaseResult<ExpressList> {
        return try {
            appService.expressList()
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }


    /**
     * type, order_sn and pay_code go out in that order, and failures follow the shared
     * ResultException handling.
     */
    suspend fun changePayType(
        type: String, order_sn: String, pay_code: String
    ): BaseResult<changePayTypeRs> {
        return try {
            appService.changePayType(type, order_sn, pay_code)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * type is sent as its decimal text, so 1 becomes "1"; order_type and goods_id pass through
     * unchanged.
     */
    suspend fun updateGoodsNumbers(order_type: String, goods_id: String, type: Int): BaseResult<UpdateGoodsNumberRs> {
        return try {
            appService.updateGoodsNumber(order_type, goods_id, type.toString())
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }
    suspend fun getEvaluate(id: String): BaseResult<CommentEvaluateRs> {
        return try {
            appService.getEvaluate(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }

    /**
     * orderId and addressId are forwarded positionally, with the order first.
     */
    suspend fun userOrderChangeAddress(orderId:String,addressId:String): BaseResult<String> {
        return try {
            appService.userOrderChangeAddress(orderId,addressId)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }

        }
    }


    /**
     * type, coupon_id and shipping_id match the order used by AppService.getTotalPrice, and
     * failures follow the shared ResultException handling.
     */
    @GET("goods/cart/getTotalPrice")
    suspend fun getTotalPrice(
        type: String,
        coupon_id: String,
        shipping_id: String,

        ): BaseResult<GoodsTotalPriceRs> {
        return try {
            appService.getTotalPrice(type, coupon_id, shipping_id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }


    suspend fun commentList(): BaseResult<CommentListRs> {
        return try {
            appService.commentList()
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }



    /**
     * Forwards page and limit as text to AppService.getVipList.
     */
    suspend fun userVipOrderGetList(
        page: String, limit: String
    ): BaseResult<UserVipOrderListItem> {
        return try {
            appService.getVipList(page, limit)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }
    /**
     * type is the only filter sent to AppService.userOrderRefundList.
     */
    suspend fun userOrderRefundList(
        type: String
    ): BaseResult<UserOrderRefundRs> {
        return try {
            appService.userOrderRefundList(type)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }
    suspend fun userOrderReminder(type:String): BaseResult<String> {
        return try {
            appService.userOrderReminder(type)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }
    suspend fun getRefundOrderDetails(orderId:String): BaseResult<RefundOrderDetailsRs> {
        return try {
            appService.getRefundOrderDetails(orderId)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }
    /**
     * orderId, delivery_no and express_code are forwarded unchanged to AppService.refundGoods.
     */
    suspend fun refundGoods(orderId:String,delivery_no:String, express_code:String): BaseResult<String> {
        return try {
            appService.refundGoods(orderId, delivery_no, express_code)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }
    suspend fun ggetRefundShipping(orderId:String): BaseResult<String> {
        return try {
            appService.ggetRefundShipping(orderId)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }
    /**
     * Takes no arguments, so the request depends only on what AppService sends by itself. Failures
     * follow the shared ResultException handling.
     */
    suspend fun getOrderNumber(): BaseResult<GoodsSumNumRs> {
        return try {
            appService.getOrderNumber()
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(msg = e.errMsg)
            } else {
                BaseResult(msg = "网络异常")
            }
        }
    }



}
