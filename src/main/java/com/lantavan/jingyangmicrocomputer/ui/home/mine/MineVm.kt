/*
 * Backs the personal-center screen. initRequest runs four repository calls one after another
 * inside a single launched coroutine. Each call publishes its response into its own LiveData field
 * only when the result reports success, so a failed call leaves that field's previous value in
 * place. Privilege data is loaded separately through getPrivilege. The support-chat entry checks
 * for stored chat credentials in the user repository before opening the chat view, and shows an
 * error toast when they are missing.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsSumNumRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserVipOrderListItem
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.util.HuanxinUtils

class MineVm(
    private val userRepository: UserRepository,
    private val goodsRepository: GoodsRepository,
    private val patientReponsitory: PatientReponsitory,
) : AppBaseViewModel() {

    /**
     * Holds only the three counters copied out of the user-info-count response, not the whole
     * response object.
     */
    val userInfoDatas = MutableLiveData<MineData>()
    val userGoodsDatas = MutableLiveData<GoodsSumNumRs>()
    val vipOrderListItem = MutableLiveData<List<UserVipOrderListItem.Data>>()
    val userData = MediatorLiveData<MemberUserInfoRs>()
    val userInfo = MutableLiveData<UserInfoRs>()//用户信息
    val privilegeRs = MutableLiveData<PrivilegeRs>()//用户特权信息

    /**
     * The calls are suspend functions awaited in order, so the counters request finishes before
     * the goods count starts, and so on down to the user info request.
     */
    fun initRequest() {
        launchOnUINoLoadding {
            getUserInfoNum()
            getUserGoodsSumNum()
            getMemberUserInfo()
            getUserInfo()
        }
    }

    private suspend fun getUserInfo() {
        val result = userRepository.requestGetUserInfo()
        if (result.isSuccess()) {
            userInfo.value = result.data

        }
    }

    /**
     * 获取用户会员信息
     *
     */
    private suspend fun getMemberUserInfo() {
        val result = userRepository.requestGetMemberUserInfo()
        if (result.isSuccess()) {
            userData.value = result.data
        }
    }
    /**
     * 获取用户商品数量统计
     *
     */
    private suspend fun getUserGoodsSumNum() {
        val result = goodsRepository.getOrderNumber()
        if (result.isSuccess()) {
            // Unlike the other fields, this one is updated with postValue, which hands the value
            // to the main thread later instead of setting it immediately.
            userGoodsDatas.postValue(result.data)
        }
    }

    /**
     * 获取用户信息数量统计
     */
    private suspend fun getUserInfoNum() {
        val result = userRepository.getUserInfoNum()
        if (result.isSuccess()) {
            // Assumes a successful result always carries data. A success with null data throws
            // here before userInfoDatas is set.
            val favoriteNum = result.data!!.favorite_num
            val totalScore = result.data!!.total_score
            val couponNum = result.data!!.coupon_num
            userInfoDatas.value = MineData(favoriteNum, totalScore, couponNum)
        }
    }


    /**
     * Reads the stored credentials only after confirming both exist. When they are missing, no
     * chat view is opened and the user sees the connection error toast instead.
     */
    fun checkAndLoginHuanxinView(context: Activity) {
        //判断是否有在线客服
        if (userRepository.isHaveHuanxinUserNameAndPasswd()) {
            val huanxinUserName = userRepository.getHuanxinUserName()
            val huanxinPasswd = userRepository.getHuanxinPasswd()
            isLoading().value = true
            HuanxinUtils.goServiceView(context, huanxinUserName, huanxinPasswd)
            isLoading().value = false
        } else {
            showErrorToast("当前在线客服暂无法连接,请稍后重试")
        }

    }
    /**
     * Runs the same check that guards the chat view, so callers can decide whether to offer the
     * support entry at all.
     */
    fun checkIsHuanxin(): Boolean {
        //判断是否有在线客服
        return userRepository.isHaveHuanxinUserNameAndPasswd()
    }

    /**
     * Not part of the initRequest batch, so the screen must call it on its own. Only a successful
     * result updates privilegeRs.
     */
    fun getPrivilege() {
        launchOnUI {
            val result = patientReponsitory.getPrivilege()
            if(result.isSuccess()){
                privilegeRs.value = result.data
            }
        }
    }

}
