/*
 * Holds session and setting values in shared preferences through the application context, so
 * callers need no Context of their own. Each getter reads one key with a fixed default and casts
 * the result to the expected type, and each setter writes that key back. Clearing the token also
 * clears the user id, and the stored user is parsed from JSON on every read.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.util.SharedPreferencesUtils

object UserState {

    private val STATE_KEY_IS_PASS_PROTOCOL = "isPassProtocol"
    private val STATE_KEY_IS_LOGIN = "isLogin"
    private val STATE_KEY_TOKEN = "token"
    private val STATE_KEY_ID = "user_id"
    private val STATE_KEY_USER = "user"
    private val STATE_KEY_SHOP_TYPE_ID = "typeId"
    private val STATE_KEY_SCORE_NUMM = "scoreNum"
    private val STATE_KEY_NOTIFY = "isNotify"
    private val STATE_KEY_NOTIFY_NIGHT="isNotifyNight"
    private val STATE_KEY_RECOMMEND = "isRecommend"
    private val STATE_KEY_IS_CLOSE_MUSIC = "isCloseMusic"

    /**
     * Stores an empty string, so getToken then returns the same value as when nothing was ever
     * saved.
     */
    fun clearToken() {
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_TOKEN, "")
        clearUserId()
    }

    fun clearUserId() {
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_ID, "")
    }


    fun getToken(): String {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_TOKEN, "") as String
    }

    fun getUserId(): String {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_ID, "") as String
    }

    fun setVideoCloseMusice(isClose:Boolean){
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_IS_CLOSE_MUSIC, isClose)
    }

    fun getVideoCloseMusice():Boolean{
       // Defaults to true, so music counts as closed until false is stored.
       return  SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_IS_CLOSE_MUSIC, true) as Boolean
    }

    fun isLogin(): Boolean {
        // The flag is read as an Int, where 1 means logged in and any other value, including the
        // default 0 when unset, means not. A non-Int stored under this key makes the cast throw.
        val tempBool: Int = SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_IS_LOGIN, 0) as Int
        return tempBool == 1
    }

    fun saveShopTypeId(typeId: String) {
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_SHOP_TYPE_ID, typeId)
    }

    fun getShopTypeId(): String {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_SHOP_TYPE_ID, "") as String
    }

    fun saveScoreNum(typeId: Int) {
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_SCORE_NUMM, typeId)
    }

    fun getScoreNum(): Int {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_SCORE_NUMM, 0) as Int
    }

    fun getNotifyOff(): Boolean {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_NOTIFY, true) as Boolean
    }
    fun getRecommendOff(): Boolean {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_RECOMMEND, true) as Boolean
    }

    /**
     * Unlike the notify and recommend flags, which default to true, the night flag defaults to
     * false when unset.
     */
    fun getNotifyNightOff(): Boolean {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_NOTIFY_NIGHT, false) as Boolean
    }

    fun setNotifyOff(off: Boolean) {
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_NOTIFY, off)
    }
    fun setRecommendOff(off: Boolean) {
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_RECOMMEND, off)
    }
    fun setNotifyNightOff(off: Boolean) {
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_NOTIFY_NIGHT, off)
    }


    fun saveIsPassProtocol(isPass:Boolean){
        SharedPreferencesUtils.setParam(MyApplication.context, STATE_KEY_IS_PASS_PROTOCOL, isPass)
    }

     fun getIsPassProtocol():Boolean {
        return SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_IS_PASS_PROTOCOL,false) as Boolean
    }


    fun getUser(): UserInfoRs? {
        val userJson = SharedPreferencesUtils.getParam(MyApplication.context, STATE_KEY_USER, "") as String
        // An empty string marks that no user is stored, so null is returned instead of parsing.
        return if (userJson.length>0) {
          parseUser(userJson)
        }else{
            null
        }
    }

    /**
     * Creates a new Gson for each call. Malformed JSON makes fromJson throw, and getUser does not
     * catch it.
     */
    private fun parseUser(userJson: String): UserInfoRs {
        return Gson().fromJson(userJson, UserInfoRs::class.java)
    }

}
