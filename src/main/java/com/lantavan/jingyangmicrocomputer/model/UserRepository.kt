/*
 * Wraps each AppService network call in a suspend function that catches exceptions and returns a
 * BaseResult with code 0 and a message, so callers get a result object instead of an exception. A
 * ResultException supplies its errMsg, and any other exception becomes the fixed text "网络异常". The
 * class also keeps the session in SharedPreferences through MyApplication.context: the login flag,
 * token, user id, the user JSON and the promo code. saveLoginData links the two halves after a
 * login response: it writes the cached fields first and then sets the JPush alias from the user it
 * just cached. exceedLogin clears the same keys and removes the alias, and getUserInfoNum also
 * copies the returned total score into UserState.
 */
package com.lantavan.jingyangmicrocomputer.model

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson
import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.BaseResultNotMessage
import com.lantavan.jingyangmicrocomputer.entity.rq.UserInfoRq
import com.lantavan.jingyangmicrocomputer.entity.rs.BalanceLogsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.BalanceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CheckFirstRegisterRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GlodLogList
import com.lantavan.jingyangmicrocomputer.entity.rs.HuanxinRegisterRs
import com.lantavan.jingyangmicrocomputer.entity.rs.IsSignInModel
import com.lantavan.jingyangmicrocomputer.entity.rs.LoginRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PayMoneyRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Prom_dailogRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PromoteBalanceHIstoryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreLogsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SignDaysRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SignLogsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarExchangeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarRs
import com.lantavan.jingyangmicrocomputer.entity.rs.TationRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtendCodeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtentTuiUserRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtentTuiUserTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoNumRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import com.lantavan.jingyangmicrocomputer.entity.rs.inviteListRs
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject
import com.lantavan.jingyangmicrocomputer.util.MiDataReportedUtils
import com.lantavan.jingyangmicrocomputer.util.OppoOrVivoDataHelper
import com.lantavan.jingyangmicrocomputer.util.SharedPreferencesUtils
import com.umeng.commonsdk.UMConfigure

import kotlin.math.roundToInt

import retrofit2.http.Query

/**
 * 负责用户数据的获取与持久化
 */
class UserRepository(private val appService: AppService) : BaseRepository() {
    /**
     * Passes null as the type argument. The error mapping here is repeated in every wrapper below:
     * a ResultException keeps the server's errMsg, and anything else is reported as "网络异常". Both
     * cases return null data with code 0.
     */
    suspend fun sendCode(tel: String): BaseResult<String> {
        try {
            return appService.sendCode(tel, null)
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(null, 0, e.errMsg))
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    /**
     * Works like the one-argument overload but forwards the caller's type to the request.
     */
    suspend fun sendCode(tel: String, type: String): BaseResult<String> {
        try {
            return appService.sendCode(tel, type)
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(null, 0, e.errMsg))
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //注册
    suspend fun register(
        tel: String,
        defaultPassword: String,
        enumSexNull: String,
        code: String,
        extra: String
    ): BaseResult<String> {
        try {
            // userPromoCode is read from SharedPreferences on each access. The value sent is
            // whatever saveUserPromoCode last stored, or an empty string if it was never called.
            val userPromoCode = userPromoCode
            return appService.register(tel, defaultPassword, enumSexNull, code, extra, userPromoCode)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //登录接口
    suspend fun login(username: String, passwd: String): BaseResult<LoginRs> {
        try {
            // The platform argument is the fixed string "android". The promo code again comes from
            // the cached value rather than from a parameter.
            val userPromoCode = userPromoCode
            return appService.login(username, passwd, "android", userPromoCode)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //自动登录接口（免密登录）
    suspend fun autoLogin(token: String, promo_code: String): BaseResult<LoginRs> {
        // Unlike login and codeLogin, this takes the promo code from the caller instead of the
        // cached userPromoCode.
        try {
            return appService.autoLogin(token, promo_code)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //获取推广码信息
    suspend fun getUserExtentCode(): BaseResult<UserExtendCodeRs> {
        try {
            return appService.getExtendGetCode()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //获取邀请信息
    suspend fun getInvite(): BaseResult<Prom_dailogRs> {
        try {
            return appService.getInvite()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //获取奖励
    suspend fun getReward(): BaseResult<RewardRs> {
        try {
            return appService.getReward()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //邀请列表
    suspend fun getInviteList(): BaseResult<inviteListRs> {
        try {
            return appService.getInviteList()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //获取推广用户列表
    suspend fun getUserExtendTuiUser(): BaseResult<List<UserExtentTuiUserRs>> {
        try {
            // The three arguments are fixed at 0 and two empty strings, so this always requests
            // the same listing. On failure it returns an empty list instead of null, so callers
            // can iterate without a null check.
            return appService.getUserExtendTuiUser(0,"","")
        } catch (e: Exception) {
            return if (e is ResultException) BaseResult(emptyList(), 0, e.errMsg) else BaseResult(emptyList(), 0, "网络异常")

        }
    }
    //用户推广列表
    suspend fun getUserExtendTuiUserType(): BaseResult<UserExtentTuiUserTypeRs> {
        try {
            // Uses the same fixed arguments as getUserExtendTuiUser, but a failure yields null
            // data instead of an empty list.
            return appService.getUserExtendTuiUserType(0,"","")
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //验证码登录
    suspend fun codeLogin(username: String, verification_code: String): BaseResult<LoginRs> {
        try {
            // Sends the cached promo code along with the phone number and the verification code,
            // matching register and login.
            val userPromoCode = userPromoCode
            return appService.codeLogin(username, verification_code, userPromoCode)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //忘记密码
    suspend fun passwordReset(
        username: String,
        password: String,
        verification_code: String
    ): BaseResult<String> {
        try {
            return appService.passwordReset(username, password, verification_code)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //更改密码
    suspend fun setPassword(
        phone: String,
        password: String,
        repassword: String,
        code: String
    ): BaseResult<String> {
        try {
            return appService.setPassword(phone, password, repassword, code)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //注销登录
    suspend fun userLogout(): BaseResult<String> {
        try {
            // Makes only the server call. The cached token, user and login flag stay in place
            // until exceedLogin is called.
            return appService.logout()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //获取优惠券
    suspend fun orderCoupon(type: String): BaseResult<CouponRs> {
        try {
            return appService.orderCoupon(type)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //获取糖果
    suspend fun getSugar(): BaseResult<SugarRs> {
        try {
            return appService.getSugar()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //领取糖果
    suspend fun releaseCoin(): BaseResult<String> {
        try {
            return appService.releaseCoin()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //糖果兑换
    suspend fun getSugarExchange(): BaseResult<SugarExchangeRs> {
        try {
            return appService.getSugarExchange()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //糖果列表
    suspend fun getSugarList(page: String, limit: String): BaseResult<SugarList> {
        try {
            // page and limit are forwarded unchanged as strings, and no paging state is kept in
            // this class. The same holds for the other paged calls below.
            return appService.getSugarList(page, limit)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //金豆明细
    suspend fun getGlodList(page: String, limit: String): BaseResult<GlodLogList> {
        try {
            return appService.getGlodList(page, limit)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //获取微信码
    suspend fun getWeixinCode(): BaseResult<String> {
        try {
            return appService.getWeixinCode()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //添加微信码
    suspend fun addWxCode(code_url:String): BaseResult<String> {
        try {
            return appService.addWxCode(code_url)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //账户明细接口
    suspend fun getBalanceList(page: String, limit: String): BaseResult<BalanceRs> {
        try {
            return appService.getBalanceList(page, limit)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //提现信息
    suspend fun withDrawalsInfo(): BaseResult<UserInfoRsX> {
        try {
            return appService.withDrawalsInfo()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //提现
    suspend fun getWithDrawals(amount:String): BaseResult<String> {
        try {
            // The amount reaches the server exactly as the string given, with no parsing or range
            // check on this side.
            return appService.getWithDrawals(amount)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //获取余额明细
    suspend fun getBalanceLogs(): BaseResult<BalanceLogsRs> {
        try {
            return appService.balanceLogs()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //获取积分明细
    suspend fun getScoreLogs(): BaseResult<ScoreLogsRs> {
        try {
            return appService.scoreLogs()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //获取用户信息
    suspend fun requestGetUserInfo(): BaseResult<UserInfoRs> {
        try {
            return appService.getUserInfo()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //获取会员用户信息
    suspend fun requestGetMemberUserInfo(): BaseResult<MemberUserInfoRs> {
        try {
            return appService.getMemberUserInfo()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //更新用户信息
    suspend fun updateUserInfo(userInfoRq: UserInfoRq): BaseResultNotMessage<String?> {
        try {
            // BaseResultNotMessage has no message field, so every exception gives the same result
            // with null data and code 0. A ResultException is not told apart from other
            // exceptions, and the server's error text does not reach the caller.
            return appService.updateUserInfo(userInfoRq)
        }  catch (e: Exception) {
            return  BaseResultNotMessage(null, 0)
        }
    }
    //更新极光推送注册ID
    suspend fun refreshJpushToken(registration_id:String): BaseResult<String> {
        try {
            // Sends the JPush registration id to the server. Failures are mapped the same way as
            // in the other wrappers.
            return appService.registration(registration_id)
        }  catch (e: Exception) {
            return  if(e is ResultException){
                (BaseResult(null, 0, e.errMsg))
            }else{
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //推广明细
    suspend fun getPromoteHistory(
        type: String,
        page: String,
        limit: String
    ): BaseResult<List<PromoteBalanceHIstoryRs>?> {
        try {
            return appService.extendTui(type, page, limit)
        } catch (e: Exception) {
            // On failure this returns an empty ArrayList, so even the error path carries a
            // non-null list in the nullable list type.
            return if (e is ResultException) {
                (BaseResult<List<PromoteBalanceHIstoryRs>?>(ArrayList(), 0, e.errMsg))
            } else {
                (BaseResult<List<PromoteBalanceHIstoryRs>?>(ArrayList(), 0, "网络异常"))
            }
        }
    }
    //注册环信账号
    suspend fun registerHuanxin(): BaseResult<HuanxinRegisterRs> {
        try {
            return appService.huanxinRegister()
        } catch (e: Exception) {
            return if(e is ResultException){
                (BaseResult(null, 0, e.errMsg))
            }else{
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //注销用户
    suspend fun userUnResiter(@Query("username") username: String, @Query("verification_code") verification_code: String): BaseResult<Any> {
        try {
            return appService.userUnResiter(username, verification_code)
        } catch (e: Exception) {
            return if(e is ResultException){
                (BaseResult(null, 0, e.errMsg))
            }else{
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //微信登录/注册
    suspend fun wxRegisterAndLogin(code: String,promoCode:String): BaseResult<LoginRs> {
        try {
            // The last two arguments are sent as empty strings. Only the WeChat code and the promo
            // code come from the caller.
            return appService.wxRegisterAndLogin(code,promoCode,"","")
        } catch (e: Exception) {
            return if(e is ResultException){
                (BaseResult(null, 0, e.errMsg))
            }else{
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //获取所有的数量
    suspend fun getUserInfoNum(): BaseResult<UserInfoNumRs> {
        try {
            // After a successful call, the total score is copied into UserState before the result
            // is returned.
            val result = appService.getuserInfoNum()
            // If data is null, the !! throws a NullPointerException. The catch below turns it into
            // the "网络异常" result, and UserState is left unchanged.
            updateScoreNum(result.data!!.total_score)
            return result
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(null, 0, e.errMsg))
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //判断是否签到
    suspend fun isSign(): BaseResult<IsSignInModel> {
        try {
            return appService.isSignin()
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(null, 0, e.errMsg))
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    /**
     * 更换手机号
     */
    suspend fun changePhone(phone: String,code: String): BaseResult<String> {
        try {
            return appService.changePhone(phone,code)
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(null, 0, e.errMsg))
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    /**
     * 认证申请
     */
    suspend fun realName(truename: String,id_card: String): BaseResult<String> {
        try {
            return appService.realName(truename,id_card)
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(null, 0, e.errMsg))
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //签到列表
    suspend fun geteSignLogs(): BaseResult<List<SignLogsRs>> {
        try {
            // On failure this returns an empty ArrayList together with the message, so callers
            // always get a non-null list.
            return appService.signLogs()
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(ArrayList(), 0, e.errMsg))
            } else {
                (BaseResult(ArrayList(), 0, "网络异常"))
            }
        }
    }
    //获取签到日期
    suspend fun getSignDays(year: String,month: String): BaseResult<List<SignDaysRs>> {
        try {
            // year and month are forwarded as strings. A failure returns an empty list, so no
            // sign-in days come back.
            return appService.showSignDays(year,month)
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(ArrayList(), 0, e.errMsg))
            } else {
                (BaseResult(ArrayList(), 0, "网络异常"))
            }
        }
    }
    //签到
    suspend fun sign(): BaseResult<String> {
        try {
            return appService.sign()
        } catch (e: Exception) {
            return if (e is ResultException) {
                (BaseResult(null, 0, e.errMsg))
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }


    //获取支付金额
    suspend fun getPayMoney(type: AppConstant.PayMoneyType, orderSn: String): BaseResult<PayMoneyRs> {
        try {
            // The payment type is sent by its code property, not by the enum constant itself.
            return appService.getPayMoney(type.code , orderSn)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }
    //消息设置已读
    suspend fun setMessageIsRead(id: String, type: AppConstant.MessageType): BaseResult<String> {
        try {
            // The message type is sent by its id property.
            return appService.setMessageIsRead(id, type.id)
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }

    //检查是否首次注册
    suspend fun checkFirstRegister(): BaseResult<CheckFirstRegisterRs> {
        try {
            return appService.checkFirstRegister()
        } catch (e: Exception) {
            return if (e is ResultException) {
                BaseResult(null, 0, e.errMsg)
            } else {
                (BaseResult(null, 0, "网络异常"))
            }
        }
    }


    //缓存部分
    fun setLogin(isLogin: Int) {
        // Stores the flag as an Int. isLogin treats only 1 as logged in, so any other stored
        // value, including the default 0, reads as logged out.
        SharedPreferencesUtils.setParam(MyApplication.context, "isLogin", isLogin)
    }

    fun isLogin(): Boolean {
        // as binds tighter than ==, so the stored value is cast to Int first and then compared
        // with 1. A non-Int value stored under this key would throw ClassCastException.
        return SharedPreferencesUtils.getParam(
            MyApplication.context,
            "isLogin",
            0
        ) as Int == 1
    }


    /**
     * 保存登录的数据
     * 1、保存token和用户信息
     * 2、设置极光推送别名
     * 3、新用户上报数据
     */
    fun saveLoginData(
        context: FragmentActivity,
        res: BaseResult<LoginRs>,
        loginType: AppConstant.LoginType
    ) {
        // The order matters: the token and the user JSON must be cached before setJPushAlias runs,
        // because it reads the alias source back through getUser rather than from res.
        saveToken(res.data?.token)
        saveLoginUser(res.data?.user)
        // The id is saved only when the response contains a user object. Without one, the
        // previously stored user_id stays in place.
        res.data?.user?.let { saveId(it.id) }
        setLogin(1)
        setJPushAlias()
        // The device reporting below runs only when the server marks the user as new_member true.
        // A null user or a null flag skips it.
        if (res.data?.user?.new_member == true) {
            // The OAID SDK is initialised before the reports. miReported receives whatever value
            // GetOaidObject.oaid holds at that moment.
            GetOaidObject.initOaidSdk(context)
            OppoOrVivoDataHelper.onUpDataEvent(context)
            MiDataReportedUtils.miReported(context, GetOaidObject.oaid)
            // The Umeng OAID callback only logs the value under the tag "mob" and does not store
            // it.
            UMConfigure.getOaid(
                context
            ) { s -> Log.i("mob", "oaid$s") }
        }
    }

    /**
     * Picks the alias source: the cached user's id when it exists, otherwise the mobile number. If
     * neither exists, no alias is set. The sequence argument is Math.random() rounded, so it is 0
     * or 1. Each getUser() call re-reads and re-parses the cached JSON from preferences.
     */
    private fun setJPushAlias() {
        if (getUser()?.id != null) {
            JPushInterface.setAlias(
                MyApplication.context,
                Math.random().roundToInt(),
                getUser()?.id ?: null
            )
        } else {
            if (getUser()?.mobile != null) {
                JPushInterface.setAlias(
                    MyApplication.context,
                    Math.random().roundToInt(),
                    getUser()?.mobile ?: null
                )
            }
        }
    }

    /**
     * Resets the session keys written by saveLoginData: the flag becomes 0, and the token, user id
     * and user JSON become empty strings. saveUser(null) and saveLoginUser(null) both write an
     * empty string to the same "user" key. The alias is deleted with sequence 1011. The promo code
     * and the 环信 keys are not touched.
     */
    fun exceedLogin() {
        setLogin(0)
        SharedPreferencesUtils.setParam(context, "token", "")
        saveId("")
        saveUser(null)
        saveLoginUser(null)
        JPushInterface.deleteAlias(MyApplication.context, 1011)
    }

    private fun saveToken(token: String?) {
        // An empty token leaves the previously stored token in place rather than overwriting it.
        if (token!!.isNotEmpty()) {
            SharedPreferencesUtils.setParam(context, "token", token)
        }
    }

    private fun saveId(user_id: String) {
        SharedPreferencesUtils.setParam(context, "user_id", user_id)
    }


    fun getUserId(): String {
        // Returns an empty string when no id has been saved, and after exceedLogin.
        return SharedPreferencesUtils.getParam(context, "user_id", "") as String
    }

    /**
     * Returns an empty string before the first login and after exceedLogin, because exceedLogin
     * writes an empty token.
     */
    fun getToken(): String {
        return SharedPreferencesUtils.getParam(context, "token", "") as String
    }

    /**
     * The getter resolves on every access, so the repository never holds a Context reference of
     * its own.
     */
    private val context: Context
         get() = MyApplication.context

    /**
     * A null user clears the key by writing an empty string instead of removing it. getUser reads
     * that empty string as no cached user.
     */
    private fun saveUser(user: UserInfoRs?) {
        if (user != null) {
            SharedPreferencesUtils.setParam(context, "user", Gson().toJson(user))
        } else {
            SharedPreferencesUtils.setParam(context, "user", "")
        }
    }

    /**
     * Writes under the same "user" key as saveUser, so whichever runs last wins. getUser later
     * parses this LoginUser JSON as UserInfoRs, so only fields whose JSON names match are filled
     * in.
     */
    private fun saveLoginUser(user: LoginRs.LoginUser?) {
        if (user != null) {
            SharedPreferencesUtils.setParam(context, "user", Gson().toJson(user))
        } else {
            SharedPreferencesUtils.setParam(context, "user", "")
        }
    }

    fun getUser(): UserInfoRs? {
        val user = SharedPreferencesUtils.getParam(context, "user", "") as String
        // An empty string means no user is cached and gives null. It is both the default value and
        // what logout writes.
        if (user.isNotEmpty()) {
            return parseUser(user)
        }
        return null
    }

    private fun parseUser(userJson: String): UserInfoRs {
        // Gson builds a new UserInfoRs and fills it from the JSON by field name.
        return Gson().fromJson(userJson, UserInfoRs::class.java)
    }

    //保存用户推荐码
    fun saveUserPromoCode(promoCode: String) {
        SharedPreferencesUtils.setParam(context, "userPromoCode", promoCode)
    }

    /**
     * Read fresh from preferences each time, defaulting to an empty string when nothing has been
     * saved.
     */
    val userPromoCode: String
        get() = SharedPreferencesUtils.getParam(context, "userPromoCode", "") as String

    /**
     * This overload only replaces the cached user JSON. The token, id, login flag and push alias
     * are left as they are.
     */
    fun saveLoginData(res: UserInfoRs) {
        saveUser(res)
    }

    //保存环信用户名和密码
    fun saveHuanxinUserNamePasswd(username: String, passwd: String) {
        SharedPreferencesUtils.setParam(context, "haunxinUserName", username)
        SharedPreferencesUtils.setParam(context, "haunxinPasswd", passwd)
    }

    //获取环信用户名
    fun getHuanxinUserName(): String {
        return getUserId()
    }

    //获取环信密码
    fun getHuanxinPasswd(): String {
        return getHuanxinUserName()
    }

    //查看是否保存环信用户名和密码
    fun isHaveHuanxinUserNameAndPasswd(): Boolean {
        // Both getters resolve to getUserId(), so this is true exactly when a non-empty user_id is
        // cached.
        return getHuanxinUserName().isNotEmpty() && getHuanxinPasswd().isNotEmpty()
    }

    private fun updateScoreNum(totalScore: Int) {
        // Writes the score into UserState. In this class it is called only from getUserInfoNum,
        // after a response with non-null data.
        UserState.saveScoreNum(totalScore)

    }

    suspend fun checkTation(): BaseResult<TationRs> {
        // try is used as an expression here, with the same error mapping as the other wrappers:
        // errMsg for a ResultException, "网络异常" otherwise.
        return try {
            appService.checkTation()
        } catch (e: Exception) {
            if (e is ResultException) BaseResult(null, 0, e.errMsg)
            else BaseResult(null, 0, "网络异常")
        }
    }
}
