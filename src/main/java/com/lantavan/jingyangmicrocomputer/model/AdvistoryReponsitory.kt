/*
 * Hands each request to the injected AppService inside a suspend function and returns the
 * service's BaseResult as it comes back. The methods share no state besides appService, so they
 * can be called in any order. They cover advisory categories, paged advisory lists, advisory
 * details, favourite lookups and toggles, and the user's collected items.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.mc.androidcore.base.BaseResult
import com.lantavan.jingyangmicrocomputer.entity.rs.UserCollectRs

/**
 * Every request here catches any Exception from appService and returns BaseResult()
 * instead, so callers never see a throw and must inspect the result to tell a failed call from a
 * real reply.
 */
class AdvistoryReponsitory constructor(val appService: AppService): BaseRepository() {

    suspend fun requestAdvistoryType(): BaseResult<AdvisoryTypeRs> {
        try {
            return appService.getSubCategories()
        } catch (e: Exception) {

        }

        return BaseResult()
    }

    /**
     * All four arguments go to getAdvistoryList as given, with no checking, so paging and order
     * values must already be in the form the service expects.
     */
    suspend fun requestAdvistoryList(id: String,limit:String,page:String,order:String): BaseResult<List<AdvistoryListItemRs>> {
        try {
            return appService.getAdvistoryList(id,limit,page,order)
        } catch (e: Exception) {

        }

        return BaseResult()
    }

    suspend fun requestAdvistoryDetaill(id: String): BaseResult<AdvistoryDetailRs> {
        try {
            return appService.getAdvistoryDetail(id)
        } catch (e: Exception) {

        }

        return BaseResult()
    }

    /**
     * table_name defaults to portal_post, so a caller checking a post passes only its object_id.
     */
    suspend fun hasFavorite(object_id: String,table_name:String="portal_post"): BaseResult<Map<String, Any>> {
        try {
            return appService.hasFavorite(object_id,table_name)
        } catch (e: Exception) {

        }

        return BaseResult()
    }

    /**
     * The reply body is typed Any, so a caller gets no typed data back from this call.
     */
    suspend fun doFavorite(id: String): BaseResult<Any> {
        try {
            return appService.doFavorite(id)
        } catch (e: Exception) {

        }

        return BaseResult()
    }

    /**
     * Takes the same kind of id as doFavorite and likewise returns an untyped body.
     */
    suspend fun cancelFavorite(id: String): BaseResult<Any> {
        try {
            return appService.cancelFavorite(id)
        } catch (e: Exception) {

        }

        return BaseResult()
    }

    /**
     * page is passed to queryMyCollect as a String, unchanged.
     */
    suspend fun queryMyCollect(page: String): BaseResult<List<UserCollectRs>> {
        try {
            return appService.queryMyCollect(page)
        } catch (e: Exception) {

        }

        return BaseResult()
    }
}
