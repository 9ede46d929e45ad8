/*
 * Shows the first-launch consent text with two tappable titles, then either records acceptance and
 * runs the deferred setup, or closes the app's tasks after a confirmation dialog. Of the
 * MBaseActivity hooks, only initView does work: it fills the text view and wires both buttons. A
 * tap on a title comes back through onClickText, which opens UserProtocolActivity with a title
 * chosen from the tapped URL. Acceptance is stored through UserState.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.widget.Button
import android.widget.TextView

import cn.jiguang.api.utils.JCollectionAuth

import com.johnwa.spannabletext.ITextListener
import com.johnwa.spannabletext.SpannableText
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.util.ApplicationInitUtils
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 启动后第一次弹出的用户协议
 */
class UserProtocolStartActivity : MBaseActivity<EmptyViewModel>()  , ITextListener {

    private val url1  = "https://www.baidu.com"

    /**
     * The two bracketed titles passed to setParam in initSpannableText must match this text
     * exactly, so edit both places together.
     */
    private  val content = "感谢您使用示例健康APP，在您使用本软件过程中，我们可能会对您的部分个人信息进行收集、使用和共享，请您仔细阅读《用户服务协议》和《隐私政策》，并确定完全了解我们对您个人信息的处理规则。如您同意《用户服务协议》和《隐私政策》，再请点击“同意”授权并开始使用示例健康，我们会尽全力保护您的个人信息安全。\n" +
            "关于《示例健康隐私政策》，特向您说明如下：\n" +
            "1.示例健康严格按照相关法律法规的要求及《用户服务协议》《隐私政策》所约定的方式进行内容收集和使用。\n" +
            "2.基于您的明示授权，我们可能会申请获取您的:" +
            "①设备信息(用于识别设备、进行信息推送和账号安全风控等) " +
            "②照片/存储权限(用于咨询中选取发送系统相册中的图片、编辑个人头像、咨询客服等) " +
            "③相机权限(用于咨询中拍摄并发送图片或视频) " +
            "④麦克风/录音权限(用于咨询中发送语音、拍摄视频)" +
            "⑤位置权限 (用于使用本地服务时提供周边的医生、医疗机构信息)\n" +
            "3.上述权限以及摄像头、麦克风、相册 (存储)、位置均不会默认或强制开启并收集信息。您有权拒绝开启权限，拒绝授权不会影响APP提供基础功能服务。"

    override fun initViewModel(): EmptyViewModel = viewModel<EmptyViewModel>().value

    override fun getLayoutResId(): Int = R.layout.activity_user_protocol_start

    override fun startObserver() {
    }

    override fun initData() {
    }


    /**
     * 保存已经弹出一次用户协议状态
     */
    private fun saveIsShowProtocol(){
        UserState.saveIsPassProtocol(isPass = true)
    }
    override fun initView() {
        setToolbarText("隐私协议")
        initSpannableText()
        // Accepting saves the flag and enables JCollectionAuth before ApplicationInitUtils and the
        // OAID SDK start, so that setup runs only after consent is recorded.
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            saveIsShowProtocol()
            notifyJpushServer(isShow = true)
            ApplicationInitUtils.appInit(applicationContext = MyApplication.context)
            GetOaidObject.initOaidSdk(applicationContext)
            finish()
        }
        findViewById<Button>(R.id.bt_un_submit).setOnClickListener {
            // The dialog can't be cancelled, so the user must choose: the negative button only
            // closes the dialog, and the positive one exits without saving any flag.
            AlertDialog.Builder(this,R.style.My_Alert)
                .setTitle("温馨提示")
                .setMessage("如果您没有同意我们的隐私协议,我们将不能为您提供各项服务,请知悉")
                .setNegativeButton("再考虑下"){
                    dialogInterface, i ->  dialogInterface.dismiss()
                }
                .setPositiveButton("我知道了"){ dialogInterface, i ->
                    run {
                        dialogInterface.dismiss()
                        exitAPP(this)
                    }
                }
                .setCancelable(false)
                .show()

        }
    }

    /**
     * 通知极光服务相关方法
     */
    private fun notifyJpushServer(isShow : Boolean){
        // This file only calls it with true, from the accept button.
        JCollectionAuth.setAuth(mContext,isShow)
    }

    private fun initSpannableText(){
        // This activity is both the context and the ITextListener, so taps on the titles arrive at
        // onClickText.
        val spannableText = SpannableText(this,this)
        spannableText.setParam(content,"《用户服务协议》","《隐私政策》",
            "https://admin.example/portal/index/userProtocol.html","https://admin.example/portal/index/privacyProtocol.html")
        spannableText.setTargetStyle(R.color.colorPrimary,false)
        spannableText.setTextView(findViewById<TextView>(R.id.tv_content))
    }

    override fun onClickText(url: String?) {
        // Any URL other than the user-agreement one, null included, gets the privacy title, and a
        // null URL then opens nothing.
        val title = if (url.equals("https://admin.example/portal/index/userProtocol.html")) "用户服务协议" else "隐私政策"
        if (url != null) {
            UserProtocolActivity.goThisTag(mContext,url,title,false)
        }
    }

    private fun finishAllActivity(){
        UserState.saveIsPassProtocol(isPass = false)
        JCollectionAuth.setAuth(mContext,false)
        exitAPP(this)
    }

    // 关闭应用程序
    private fun exitAPP(context: Context) {
        // Calls finishAndRemoveTask on each of the app's tasks, which closes every activity in
        // them and not just this screen.
        val activityManager = context.applicationContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = activityManager.appTasks
        for (taskItem in list) {
            taskItem.finishAndRemoveTask()
        }
    }
}
