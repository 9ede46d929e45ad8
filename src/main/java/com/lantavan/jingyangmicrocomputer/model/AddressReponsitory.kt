/*
 * Wraps each address call on AppService so callers get a BaseResult back instead of an exception.
 * Every method catches any Exception. A ResultException yields a result carrying its errMsg, and
 * anything else yields the fixed text "网络异常". Both use 0 as the second argument.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.entity.rq.AddEditAddressRq
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressViewModel

class AddressReponsitory(private val appService: AppService) : BaseRepository() {

    //新增地址
    suspend fun addAddress(address: UserAddressViewModel.AdressAddModel): BaseResult<String>
    {
        return try {
            // The inner return hands the service result straight out, and an exception thrown by
            // the call still lands in the catch below.
            return appService.addAddress(address)
        }catch (e:Exception)
        {
            // Failure data is null here, so callers must not assume a payload.
            if (e is ResultException) BaseResult(null,0,e.errMsg) else BaseResult(null,0,"网络异常")
        }

    }

    //获取地址列表
    suspend fun getAddress():BaseResult<List<AddressListRs>> {
        return try {
            appService.getAddress()
        }catch (e:Exception)
        {
            if (e is ResultException)
            {
                // Unlike the other methods, failure data is an empty list, so a caller can iterate
                // it without a null check.
                BaseResult(ArrayList<AddressListRs>(),0,e.errMsg)
            }else
            {
                BaseResult(ArrayList<AddressListRs>(),0,"网络异常")
            }

        }
    }

    //删除地址
    suspend fun removeAddress(id:String):BaseResult<String> {
        return try {
            appService.removeAddress(id)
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

    //新增收货地址
    suspend fun addAddress(address: AddEditAddressRq):BaseResult<String> {
        // Kotlin picks this overload or the AdressAddModel one by the argument's static type, and
        // both map errors the same way.
        return try {
            appService.addAddress(address)
        }catch (e:Exception)
        {
            if (e is ResultException) BaseResult(null,0,e.errMsg) else BaseResult(null,0,"网络异常")
        }
    }

}
