/*
 * Wires speech recognition into an activity so that recognized text reaches the subclass through
 * setEditText. SpeechUtils is initialized in initView with a callback, and voice input starts from
 * startVoicePermissioin. That method asks for RECORD_AUDIO behind an explanatory dialog when
 * checkMyPermission reports it missing, and otherwise opens the voice dialog directly. The
 * permission result either opens the voice dialog or, on denial, offers the system app-details
 * screen.
 */
package com.lantavan.jingyangmicrocomputer.base

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.mc.androidcore.base.BaseViewModel
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.SpeechUtils

abstract class MBaseVoiceActivity<VM : BaseViewModel> : MBaseActivity<VM>() {
    /**
     * The only permission this class checks and requests; the same array is used for both.
     */
    private val permiss = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Matches the request in onRequestPermissionsResult; results with any other code pass through
     * the when untouched.
     */
    val REQUEST_CODE_PERMISSION=0x11
    /**
     * A subclass that overrides initView must call super, or SpeechUtils is never initialized and
     * no text reaches setEditText.
     */
    override fun initView() {
        initSpeechUtils()
    }

    private fun initSpeechUtils() {
        // Each successful recognition result is passed unchanged to setEditText.
        SpeechUtils.initSDK(this, object : SpeechUtils.CallBack {
            override fun onSuccess(s: String) {
                setEditText(s)
            }
            override fun onFailure(s: String) {

            }
        })
    }

    abstract fun setEditText(text: String)
    //检查语音权限

    protected fun startVoicePermissioin(){
        if (!checkMyPermission(permiss)){
            // Only an explicit true from the dialog triggers the system request; false or null
            // leaves the permission unrequested.
            DialogHelper.showTitleMsgDialog(this, "此功能需要麦克风权限用于语音识别", object : DialogHelper.ResultListener<Boolean> {
                override fun onResult(t: Boolean?) {
                    if (t == true) {
                        ActivityCompat.requestPermissions(this@MBaseVoiceActivity, permiss, REQUEST_CODE_PERMISSION)
                    }
                }
            })
        }else{
            startVoiceListener()
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            REQUEST_CODE_PERMISSION->{
                // An empty grantResults (an interrupted request) is neither a grant nor a denial,
                // so nothing is started and no prompt is shown.
                if (grantResults.isNotEmpty() && grantResults.all { it== PackageManager.PERMISSION_GRANTED }){
                    startVoiceListener()
                }else if (grantResults.isNotEmpty()){
                    // Any denied entry leads here, so the user is pointed to app settings to grant
                    // it by hand.
                    openAppDetails()
                }
            }
        }
    }

    private fun openAppDetails() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("使用语音转文字功能,需要使用到录音权限,如果没有同意该权限," +
                "将无法使用语音识别功能,您可以到 “应用信息 -> 权限”" +
                " 中授予！")
        // Opens this app's own details page through a package: URI; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and recents.
        builder.setPositiveButton("去手动授权", DialogInterface.OnClickListener { dialogInterface, i ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)
        }).setNegativeButton("取消", null).show()
    }

    /**
     * Protected so a subclass can skip the permission flow when it already holds the permission; a
     * true result starts recognition, false stops it, and null does nothing.
     */
    protected fun startVoiceListener() {
        DialogHelper.showSAPDialog(this, object : DialogHelper.ResultListener<Boolean> {
            override fun onResult(t: Boolean?) {
                if (t != null) {
                    if (t) {
                        SpeechUtils.start()
                    } else {
                        SpeechUtils.stop()
                    }
                }
            }
        })
    }
}
