/*
 * Home-screen view model that runs repository calls in coroutines from AppBaseViewModel and hands
 * the results to the UI as dialogs, activity launches or two LiveData fields. checkVersion sends
 * the installed version name and can start an APK download. refreshJpushTokenToService uploads the
 * push registration ID after a delay, and the two check methods publish only successful results.
 * Both jump methods parse the same JSON string: one stores a share code, the other opens a detail
 * page for a logged-in user.
 */
package com.lantavan.jingyangmicrocomputer.ui.home

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import cn.jpush.android.api.JPushInterface

import com.azhon.appupdate.manager.DownloadManager
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.CheckFirstRegisterRs
import com.lantavan.jingyangmicrocomputer.entity.rs.TationRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.ActiviteLineListActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity

import kotlinx.coroutines.delay

import org.json.JSONException
import org.json.JSONObject

class HomePageVm(private val userRepository:UserRepository,private val appConfigReponsitory:AppConfigReponsitory): AppBaseViewModel() {
    /**
     * Receives data only from a successful checkIsFirstLogin, so a failed call leaves the last
     * value in place.
     */
    val checkFirstRegisterResult:MutableLiveData<CheckFirstRegisterRs> = MutableLiveData<CheckFirstRegisterRs>()
    val checkTationResult:MutableLiveData<TationRs> = MutableLiveData<TationRs>()
fun checkVersion(context: Context){
    launchOnUI {
        // A non-null data on success is read as an available update; with null data or a failure,
        // nothing is shown.
        val result=appConfigReponsitory.checkVersion(getVersionName(context))
        if(result.isSuccess()){
            if(result.data!=null){
                val builder=AlertDialog.Builder(context)
                    .setTitle("您有新的版本需要更新")
                builder.setPositiveButton("去更新", DialogInterface.OnClickListener { dialog, which ->
                    DownloadManager.getInstance(context).setApkName("Jiankangzhuanjia.apk")
                        .setApkUrl(result.data!!.app_link)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setApkVersionName(result.data!!.server_version)
                        .setApkDescription(result.data!!.update_note)
                        .download()
                }).setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }).create().show()
            }
        }
    }
}

    private fun getVersionName(context: Context): String {
       return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
fun refreshJpushTokenToService(){
launchOnUINoLoadding{
    // The login check and the registration ID are read only after this 10,000 ms wait, and the
    // upload result is not used.
    delay(10000)
    if(userRepository.isLogin()){
        val jpushToken= JPushInterface.getRegistrationID(MyApplication.context)
        jpushToken?.let {
            Log.d("jpushToken","$it")
            val result= userRepository.refreshJpushToken(jpushToken)
        }
    }
}
}

fun checkIsFirstLogin(){
    launchOnUINoLoadding{
        val result=userRepository.checkFirstRegister()
        if(result.isSuccess()){
            this@HomePageVm.checkFirstRegisterResult.postValue(result.data)
        }
    }
}

fun checkOneLogin(){
    launchOnUINoLoadding{
        val result=userRepository.checkTation()
        if(result.isSuccess()){
            // Unlike the postValue in checkIsFirstLogin, setting value directly requires the main
            // thread, so this depends on launchOnUINoLoadding running its block there.
            this@HomePageVm.checkTationResult.value=result.data
        }
    }
}

    fun saveCodeByJump(data:String?){
        // Null or empty data gives an empty code. Otherwise getString throws JSONException when
        // data is not a JSON object or lacks XinShareId; for example, {"XinShareId":"A1"} saves
        // A1.
        val code:String=if(TextUtils.isEmpty(data)){
            ""
        }else if(TextUtils.isEmpty(JSONObject(data).getString("XinShareId"))){
            ""
        }else{
            JSONObject(data).getString("XinShareId")
        }
        // An empty string is still passed on, so jump data without a code is saved as "".
        userRepository.saveUserPromoCode(code)
    }

    // Opens the detail page named by the "type" and "id" fields of the jump data
    @Throws(JSONException::class)
    fun webviewByJump(data:String?,context: Context?){
        // Each field parses data again, and a missing key throws JSONException out of the method,
        // as the annotation declares.
        val type:String=if(TextUtils.isEmpty(data)){
            ""
        }else if(TextUtils.isEmpty(JSONObject(data).getString("type"))){
            ""
        }else{
            JSONObject(data).getString("type")
        }

        val id:String=if(TextUtils.isEmpty(data)){
            ""
        }else if(TextUtils.isEmpty(JSONObject(data).getString("id"))){
            ""
        }else{
            JSONObject(data).getString("id")
        }

        // Boolean.or does not short-circuit, so the login check runs even when type or id is
        // empty; any one of the three failing ends the method without opening a page.
        if(TextUtils.isEmpty(type).or(TextUtils.isEmpty(id)).or(!UserState.isLogin())){
            return
        }
        // Types not listed here open nothing, and neither does a null context; for example, type
        // doc with id 42 opens DoctorInfoActivity for 42.
        when(type){
            "run"->{
            context?.let { ActiviteLineListActivity.goThis(it,id) }
            }

            "doc"->{
                context?.let { DoctorInfoActivity.goThis(it,id) }
            }

            "wz"->{
                context?.let { InfomationDetaillActivity.goThisResult(it,id,AppConstant.SysMessage.InfomationInfo.getMessageType()) }
            }
            "sp"->{
                context?.let { VideoInfoActivity.goThis(it,id) }
            }
            "co"->{
context?.let { HospitalInfoActivity.goThis(it,id) }
            }
        }
    }
}
