/*
 * Wraps cart operations on AppService, turning thrown exceptions into a BaseResult so callers
 * check the result rather than catch. Each method uses the same mapping. A ResultException gives
 * its errMsg and any other Exception gives "网络异常", with null data and 0 as the second argument.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs

import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

class CartRepository(private val appService: AppService) : BaseRepository() {



    suspend fun cartAdd(goodsId:String, goodNum:String, itemPath:String, type:String)
    :BaseResult<String>{
        return try {

            // All four arguments go through as given, with no check for empty strings.
            appService.cartAddCart(goodsId, goodNum, itemPath, type)
        }catch (e:Exception)
        {
            if (e is ResultException)
            {
                BaseResult(null,0,e.errMsg)
            }else
            {
                BaseResult(null,0,"网络异常")
            }
        }
    }

    suspend fun cartSelect(id:String,type: String,select: String):BaseResult<String>{
        return try {
            // "1" is sent as "true", anything else as "0"
            var mSelected ="0"
            if(select == "1")
                mSelected = "true"
            // Worked cases: select "1" sends "true", while "0", "" or "true" all send "0". The id
            // and type pass through unchanged.
            appService.cartSelect(id,type,mSelected)
        }catch (e:Exception)
        {
            if (e is ResultException)
            {
                BaseResult(null,0,e.errMsg)
            }else
            {
                BaseResult(null,0,"网络异常")
            }
        }
    }

    @GET("goods/cart/cartList")
    suspend fun cartList():BaseResult<CartListRs>
    {
        // On failure the data is null rather than an empty CartListRs, so callers must null-check
        // it before reading the cart.
        return try {

            appService.cartList()
        }catch (e:Exception)
        {
            if (e is ResultException)
            {
                BaseResult(null,0,e.errMsg)
            }else
            {
                BaseResult(null,0,"网络异常")
            }
        }
    }


    @POST("goods/cart/deleteCart")
    @FormUrlEncoded
    suspend fun cartdelete(ids:String):BaseResult<String>
    {
        return try {
            // The ids value is a single string forwarded unchanged, so any joining of several ids
            // is left to the caller.
            appService.cartdelete(ids)
        }catch (e:Exception)
        {
            if (e is ResultException)
            {
                BaseResult(null,0,e.errMsg)
            }else
            {
                BaseResult(null,0,"网络异常")
            }

        }
    }
}
