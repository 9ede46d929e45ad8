/*
 * Fetches recommended items by passing the suspend call to AppService and returning its BaseResult
 * unchanged, with no error handling.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.xl.XlItemRs

class XlReponsitory(private val appService: AppService) : BaseRepository() {

    suspend fun getRecommend(): BaseResult<XlItemRs> {
        return appService.getRecommend()
    }

}
