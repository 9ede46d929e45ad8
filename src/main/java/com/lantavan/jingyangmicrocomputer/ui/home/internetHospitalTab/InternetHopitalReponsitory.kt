/*
 * Wraps each AppService suspend call so that callers get a BaseResult back instead of an
 * exception. Every method has the same shape. It returns the service's result directly. On any
 * Exception it builds a fallback BaseResult: a ResultException supplies its own errMsg, and any
 * other exception gets a fixed network-error text. Calls that return lists fall back to empty
 * lists, and single-object calls fall back to null data. Callers should therefore check errMsg
 * rather than rely on null data to detect a failure.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRsX
import com.lantavan.jingyangmicrocomputer.entity.rs.SlideRs

/**
 * appService is the only state. Nothing is cached, so each method call goes to the service again.
 */
class InternetHopitalReponsitory(private val appService: AppService) : BaseRepository() {

            /**
             * On failure the data is an empty ArrayList, so a caller iterating the slides sees no
             * items rather than hitting a null.
             */
            suspend fun slides6(): BaseResult<List<SlideRs>> {
                return try {
                    appService.slides6();
                } catch (t: Exception) {
                    if (t is ResultException) {
                        BaseResult(ArrayList(), errMsg = t.errMsg)
                    } else {
                        BaseResult(ArrayList(), errMsg = "网络异常")
                    }
                }
            }
    /**
     * All six arguments are forwarded to InternetHospitalSearch in the same order. On failure the
     * data is null, so callers must null-check it before reading the list.
     */
    suspend fun getInternetHospitalSearchIndex(type: Int, page: Int, limit: Int, city: String, is_three: Int,is_public: Int): BaseResult<InternetHospitalListRs> {
        return try {
            appService.InternetHospitalSearch(type, page, limit,city,is_three, is_public)
        } catch (t: Exception) {
            if (t is ResultException) {
                BaseResult(null, errMsg = t.errMsg)
            } else {
                BaseResult(null, errMsg = "网络异常")
            }
        }
    }

    suspend fun getRecommendHospitalList(): BaseResult<List<InternetHospitalListRs.Item>>{
        return try {
            appService.getRecommendHospitalList()
        } catch (t:Exception){
            if (t is ResultException){
                BaseResult(arrayListOf(),errMsg = t.errMsg)
            }else{
                BaseResult(arrayListOf(),errMsg = "网络异常")
            }
        }
    }

    suspend fun getHospitalList(page:String,limit:String,type:Int):BaseResult<InternetHospitalListRs>{
        return try {
            appService.getHospitalList(page,limit,type)
        } catch (t:Exception){
            if (t is ResultException){
                BaseResult(null,errMsg = t.errMsg)
            }else{
                BaseResult(null,errMsg = "网络异常")
            }
        }
    }
    /**
     * Always sends 1 as the first argument to getInternetHospitalList, so callers choose only page
     * and limit, both passed as strings.
     */
    suspend fun getInternetHospitalList(page: String,limit: String): BaseResult<List<InternetHospitalListRsX>>{
        return try {
            appService.getInternetHospitalList(1,page,limit)
        } catch (t:Exception){
            if (t is ResultException){
                BaseResult(arrayListOf(),errMsg = t.errMsg)
            }else{
                BaseResult(arrayListOf(),errMsg = "网络异常")
            }
        }
    }


    suspend fun getInternetHospitalDetail(id: String): BaseResult<HospitalDetaillRs> {
        return try {
            appService.getInternetHospitalDetail(id)
        } catch (t: Exception) {
            if (t is ResultException) {
                BaseResult(null, errMsg = t.errMsg)
            } else {
                BaseResult(null, errMsg = "网络异常")
            }
        }
    }

    /**
     * Unlike getInternetHospitalDetail, this takes an Int id, calls getInternetHospitalListDetail
     * and yields raw String data, or null on failure.
     */
    suspend fun getInternetHospitalDetail2(id:Int):BaseResult<String>{
        return try {
            appService.getInternetHospitalListDetail(id)
        } catch (t:Exception){
            if (t is ResultException){
                BaseResult(null,errMsg = t.errMsg)
            }else{
                BaseResult(null,errMsg = "网络异常")
            }
        }
    }

       /**
        * hospitalId and url are passed to the service unchanged, and any failure yields null data
        * with the matching errMsg.
        */
       suspend fun getInterHospitalUrl(hospitalId: String, url: String): BaseResult<InterHospitalUrlRs> {
        return try {
            appService.getInterHospitalUrl(hospitalId, url)
        } catch (t: Exception) {
            if (t is ResultException) {
                BaseResult(null, errMsg = t.errMsg)
            } else {
                BaseResult(null, errMsg = "网络异常")
            }
        }

    }
}
