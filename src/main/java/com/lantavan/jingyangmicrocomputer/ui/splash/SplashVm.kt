/*
 * Backs the splash screen with local flags and remote slide data. The first-launch flag is a
 * string preference under LOCAL_KEY_FIRST_GO. It reads as a first launch while its value is "0",
 * which is also the default when unset, and saveFirstGo writes "1". requestSlides and loadSlides
 * fetch from AppConfigReponsitory in coroutines and publish to the slides and slideItem LiveData.
 * On a failed result or empty data they set nothing, so observers keep the previous value.
 */
package com.lantavan.jingyangmicrocomputer.ui.splash

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.HomeSlideRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.util.SharedPreferencesUtils

import org.json.JSONException
import org.json.JSONObject

class SplashVm(val userRepository: UserRepository, val appConfigReponsitory: AppConfigReponsitory) :
    AppBaseViewModel() {

    val slides=MutableLiveData<MutableList<Item>>()
    val slideItem = MutableLiveData<HomeSlideRs.Item>()

    companion object {
        const val LOCAL_KEY_FIRST_GO = "localKeyFirstGo"
    }

    fun saveFirstGo() {
        SharedPreferencesUtils.setParam(MyApplication.context, LOCAL_KEY_FIRST_GO, "1")
    }

    fun isFristGo() = SharedPreferencesUtils.getParam(MyApplication.context, LOCAL_KEY_FIRST_GO, "0") == "0"

    fun isPassProtocol() = UserState.getIsPassProtocol()


    @Throws(JSONException::class)
    fun saveCodeByJump(token: String?) {
        // A null or empty token stores an empty code. Otherwise the token is parsed as JSON and
        // its XinShareId string is stored, or an empty string if that value is empty. A token that
        // is not JSON, or that lacks XinShareId, throws JSONException to the caller.
        userRepository.saveUserPromoCode(if (TextUtils.isEmpty(token)) "" else if (TextUtils.isEmpty(JSONObject(token).getString("XinShareId"))) "" else JSONObject(token).getString("XinShareId"))
    }

    /**
     * 幻灯片的数据获取
     */
    fun requestSlides(){
        launchOnUI {
            val resultSlide = appConfigReponsitory.slides1()
            if (resultSlide.isSuccess()) {
                resultSlide.data?.let {
                    if (it.isNotEmpty()) {
                        // Only the items of the first slide group are published, and only when
                        // that list has at least one entry.
                        if (it[0].items.isNotEmpty()) {
                            slides.value = it[0].items.toMutableList()
                        }
                    }

                }
            }
        }
    }
    fun isLogin()=userRepository.isLogin()

    fun loadSlides() {
        launchOnUINoLoadding {
            val slidesBaseRs = appConfigReponsitory.getSlides()
            if (slidesBaseRs.isSuccess()){
                // The response data is cast to a nullable list of HomeSlideRs. Only the first item
                // of the first group goes to slideItem.
                val homeSlideRs = slidesBaseRs.data as List<HomeSlideRs>?

                homeSlideRs?.firstOrNull()?.items?.firstOrNull()?.let {
                    slideItem.value = it
                }
            }
        }
    }
}
