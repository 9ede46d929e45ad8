/*
 * Loads the user's profile and applies single-field edits to it. userData holds the last fetched
 * profile, and userDataRq is a mutable update request rebuilt from it after each successful fetch.
 * Each edit changes one field of that request, sends the whole request, and on success fetches the
 * profile again. userDataRq is lateinit, so initUserData must succeed before any update call.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rq.UserInfoRq
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class UserDataViewModel(private val userRepository: UserRepository,
                        private val appConfigReponsitory: AppConfigReponsitory):AppBaseViewModel(){
   lateinit var userDataRq:UserInfoRq
  val userData=MutableLiveData<UserInfoRs>()
    fun initUserData(){
        launchOnUI{
            val rs=userRepository.requestGetUserInfo()
            if(rs.isSuccess()){
                userData.value=rs.data
                setDefaultUserRq(rs.data!!)
            }
        }
    }
    private fun setDefaultUserRq(user:UserInfoRs){
        // sex and birthday are sent as strings, so a sex of 2 becomes "2".
        userDataRq=UserInfoRq(user.user_nickname,user.avatar,user.signature,user.user_url,user.sex.toString(),user.birthday.toString())
    }
    private fun refreshUserData(){
        launchOnUI{
            val rs=userRepository.requestGetUserInfo()
            if(rs.isSuccess()){
                // Unlike initUserData, a reload also stores the profile through saveLoginData.
                userRepository.saveLoginData(rs.data!!)
                userData.value=rs.data
                setDefaultUserRq(rs.data!!)
            }
        }
    }
    //修改用户数据
    fun updateRefreshUserData(){
        launchOnUINoLoadding {
            val rs=userRepository.updateUserInfo(userDataRq)
            if(rs.isSuccess()){
                showChangeSuccess()
                // The reload runs in its own launch after the toast, so userData changes only if
                // that second request succeeds.
                refreshUserData()
            }
        }
    }
    //修改头像
    fun updateHead(headUrl:String){
        launchOnUI {
            // The old avatar is kept so that a failed upload can restore it; during the upload the
            // request holds the local file path.
            val oldAvatar=userDataRq.avatar
            userDataRq.avatar=headUrl
            val rs=appConfigReponsitory.uploadFile(headUrl)
            if(rs.isSuccess()){
                // Only the uploaded file's preview_url is sent in the update.
                userDataRq.avatar=rs.data!!.preview_url
                updateRefreshUserData()
            }else{
                userDataRq.avatar=oldAvatar
                errorToast.value=rs.msg
            }
        }
    }
    private fun showChangeSuccess(){
        showSuccessToast("修改成功")
    }
    fun updateNickName(nickname:String){
        userDataRq.user_nickname=nickname
        updateRefreshUserData()
    }
    fun updateSex(sex:Int){
        userDataRq.sex=sex.toString()
        updateRefreshUserData()
    }
    fun updateBitrhday(birthday:String){
        userDataRq.birthday=birthday
        updateRefreshUserData()
    }

}
