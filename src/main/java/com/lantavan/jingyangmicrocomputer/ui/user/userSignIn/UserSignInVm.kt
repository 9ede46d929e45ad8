/*
 * Turns repository results into LiveData that the sign-in screen observes. Creating the view model
 * starts loading the score and the sign-in state at once. A successful state load then fetches the
 * sign-in day count in the same coroutine. Signing in reloads both and sets the two success flags.
 * The month calendar is fetched separately and reduced to a map from date to signed or not.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.userSignIn

import androidx.lifecycle.MutableLiveData
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.IsSignInModel
import com.lantavan.jingyangmicrocomputer.entity.rs.SignDaysRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class UserSignInVm(val userRepository: UserRepository)  :
  AppBaseViewModel() {
  val scoreResult = MutableLiveData<String>()
  val isSignResult = MutableLiveData<Boolean>(false)
  val signDays = MutableLiveData<Int>()
  val signDaysMap = MutableLiveData<Map<String,Boolean>?>()
  val signResult = MutableLiveData<Boolean?>()
  val isSign = MutableLiveData<IsSignInModel>()
  init {
    getScoreCount()
    loadSignState()
  }
  /**
   * 获取用户信息获取积分
   */
  fun getScoreCount() {
    launchOnUI {
      val result = userRepository.getUserInfoNum()
      if (result.isSuccess()){
        scoreResult.value = result.data?.total_score.toString()
      }

    }
  }

  /**
   * 获取签到状态
   */
  fun loadSignState() {
    launchOnUI {
      val result = userRepository.isSign()
      if (result.isSuccess()){
        isSign.value = result.data
        // This runs only after the state call succeeds, and after isSign is set, because it shares
        // this coroutine.
        getSignDays()
      }


    }
  }

  /*
  获取签到天数/连续签到天数

   */
  suspend fun getSignDays() {
    val result = userRepository.geteSignLogs()
    if (result.isSuccess()){
      if(result.data!!.isNotEmpty()){
        // Only the first log entry's days value is used; an empty list leaves signDays as it was.
        signDays.value = result.data!![0].days

      }

    }


  }

  /*
  签到
   */
  fun sign(){
    launchOnUI {
      val result = userRepository.sign()
       if (result.isSuccess()){
        showSuccessToast(result.data!!)
        // The day count is fetched here, and loadSignState fetches it again once its own call
        // succeeds.
        getSignDays()
        loadSignState()
         signResult.value = true
         isSignResult.value = true
      }

    }
  }

  /**
   * 获取已签到日期
   */
  fun showSignDays(year:String,month:String){
    launchOnUINoLoadding {
      val result = userRepository.getSignDays(year,month)
       if (result.isSuccess()){
         val map:Map<String,Boolean> = processGetSignDays(result.data!!)
         signDaysMap.value = map
      }

    }
  }

  /**
   * 0 未签到 1 已签到
   */
  private fun processGetSignDays(data:List<SignDaysRs>) : Map<String,Boolean>{
    val result = mutableMapOf<String,Boolean>()
    val size = data.size
    for (index in 0 until size) {
      // A later entry with the same date overwrites an earlier one; a sign of 1 gives true, while
      // 0 or any other value gives false.
      result[data[index].date] = data[index].sign == 1
    }
    return result
  }
}
