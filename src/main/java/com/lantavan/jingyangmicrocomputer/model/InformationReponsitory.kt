/*
 * Wraps each AppService call for article categories, lists and details, favorites, recommendations
 * and inter-hospital URLs so that callers get a BaseResult rather than an Exception. Every method
 * follows one pattern. On success it returns the service's BaseResult as is. On a ResultException
 * it copies that exception's errMsg into a new BaseResult. On any other Exception it returns a
 * BaseResult with a fixed fallback message. Only the injected appService is shared, and the
 * methods can be called in any order.
 */
package com.lantavan.jingyangmicrocomputer.model

import android.util.Log
import com.google.gson.Gson
import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyFavoriteRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PortalRecommendedRs

class InformationReponsitory(val appService: AppService) : BaseRepository() {

    suspend fun requestAdvistoryType(): BaseResult<AdvisoryTypeRs> {
        return try {
            appService.getSubCategories()
        } catch (e: Exception) {
            // A ResultException keeps its own errMsg, so the caller sees that wording. Anything
            // else, such as a connection failure, collapses to the fixed fallback text.
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<AdvisoryTypeRs>(errMsg = "网络异常")
            }
        }
    }

    suspend fun requestAdvistoryList(
        id: String,
        limit: String,
        page: String,
        order: String
    ): BaseResult<List<AdvistoryListItemRs>> {
        return try {
            appService.getAdvistoryList(id, limit, page, order)
        } catch (e: Exception) {
            // This logs under the tag infoError before mapping, and only when the exception has a
            // message, since only errMsg reaches the caller.
            e.message?.let { Log.d("infoError", it) }
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<List<AdvistoryListItemRs>>(errMsg = "网络异常")
            }
        }

    }

    suspend fun requestAdvistoryDetaill(id: String): BaseResult<AdvistoryDetailRs> {
        return try {
            appService.getAdvistoryDetail(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<AdvistoryDetailRs>(errMsg = "网络异常")
            }
        }
    }

    /**
     * table_name defaults to portal_post, so a caller checking an article passes only object_id.
     * Both go to appService.hasFavorite in that order.
     */
    suspend fun hasFavorite(
        object_id: String,
        table_name: String = "portal_post"
    ): BaseResult<Map<String, Any>> {
        return try {
            appService.hasFavorite(object_id, table_name)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<Map<String, Any>>(errMsg = "网络异常")
            }
        }
    }

    suspend fun doFavorite(id: String): BaseResult<Any> {
        return try {
            appService.doFavorite(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<Any>(errMsg = "网络异常")
            }
        }
    }

    suspend fun cancelFavorite(id: String): BaseResult<Any> {
        return try {
            appService.cancelFavorite(id)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<Any>(errMsg = "网络异常")
            }
        }
    }

    suspend fun queryMyCollect(page: String, type: String): BaseResult<List<MyFavoriteRs>> {
        return try {
            // The arguments are reordered to type, then page, then a fixed third argument "8".
            // Unlike requestAdvistoryList, callers here cannot change that value.
            appService.getMyFavorite(type, page, "8")
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<List<MyFavoriteRs>>(errMsg = "网络异常")
            }
        }
    }

    suspend fun recommendedList(page: String, limit: String, order: String): BaseResult<PortalRecommendedRs> {
        return try {
            appService.recommended(page, limit,  order)
        } catch (e: Exception) {
            // Gson serializes the message as a quoted JSON string, or as null when the exception
            // has no message. So this line logs on every failure.
            Log.d("test",Gson().toJson(e.message))
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<PortalRecommendedRs>(errMsg = "网络异常")
            }
        }
    }

    suspend fun getInterHospitalUrl(hospitalId: String, url: String): BaseResult<InterHospitalUrlRs> {
        return try {
            appService.getInterHospitalUrl(hospitalId, url)
        } catch (e: Exception) {
            if (e is ResultException) {
                BaseResult(errMsg = e.errMsg)
            } else {
                BaseResult<InterHospitalUrlRs>(errMsg = "网络异常")
            }
        }
    }
}
