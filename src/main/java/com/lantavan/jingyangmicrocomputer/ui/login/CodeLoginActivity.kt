/*
 * Runs a login screen where the user enters an 11-digit phone number to get a verification code,
 * signs in through WeChat, or is signed in in one step through UMLoginUtils. The code and WeChat
 * paths each pass a protocol-consent dialog and then need READ_PHONE_STATE. isWX records which
 * path started, so the permission callback can resume it. Results come back through LoginVM
 * LiveData observers: a sent code opens SendCodeActivity, and a successful login reports analytics
 * and returns to HomePageActivity. Request codes 17 and 18 route results back from the account
 * login screen and the country code picker.
 */
package com.lantavan.jingyangmicrocomputer.ui.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.ThreeProtocolView
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicChooseCountryCodeActivity
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject
import com.lantavan.jingyangmicrocomputer.util.ToastUtils
import com.lantavan.jingyangmicrocomputer.util.UMLoginUtils
import com.lantavan.jingyangmicrocomputer.util.WXLoginUtils
import com.umeng.analytics.MobclickAgent
import com.xinstall.XInstall
import org.koin.androidx.viewmodel.ext.android.getViewModel

/*
*验证码登录
 * */
class CodeLoginActivity : MBaseActivity<LoginVM>(), UMLoginUtils.CallBack {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult. It equals the
     * account-login activity request code, but permission results arrive through a separate
     * callback, so the two don't collide.
     */
    private  val REQUEST_PERMISSION_CODE:Int = 17 //请求RE码

    /**
     * While false, a login or WeChat tap goes through startPermissioin first. It becomes true once
     * the permission is held or every returned result is a grant.
     */
    internal var isAllGranted:Boolean=false
    override fun getLayoutResId(): Int = R.layout.activity_code_login

    override fun initData() {

    }

    /**
     * Assigned in initAutologin, which initView calls last. Any access before initView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit
    var mUMLoginUtils: UMLoginUtils


    companion object {
        private val JUMO_IS_FROM_HOME = "jumpKeyFromHome"
        private val JUMP_KEY_IS_AUTO_LOGIN = "jumpKeyIsAutoLogin"

        /**
         * Both flags default to true. The literal extra keys equal the constants that initBundle
         * reads, so the two must stay in step.
         */
        fun goThis( context: Context, isFromHome: Boolean = true, isAutoLogin :Boolean= true ) {
            val intent = Intent(context, CodeLoginActivity::class.java)
            intent.putExtra("jumpKeyFromHome", isFromHome)
            intent.putExtra("jumpKeyIsAutoLogin", isAutoLogin)
            context.startActivity(intent)
        }
    }

    /**
     * Defaults only; initBundle overwrites both from the launching intent before anything reads
     * them.
     */
    private var isFromHome: Boolean = true
    private var isAutoLogin: Boolean = true
    override fun initViewModel(): LoginVM {
        return getViewModel()
    }

    /**
     * initBundle has to run before initAutologin, because isAutoLogin decides whether a one-step
     * login starts.
     */
    override fun initView() {
        initBundle()
        findViewById<Button>(R.id.bt_login).setOnClickListener {
            // Cleared so that a permission grant that arrives later resumes sendCode, not WeChat
            // login.
            isWX = false
            DialogHelper.showProtocolDialog(this, findViewById<CheckBox>(R.id.cb_main) ,object: DialogHelper.ResultListener<Boolean>{
                override fun onResult(t: Boolean?) {
                    if(t!!){
                        // Only an exact length of 11 passes: "13800138000" sends a code, while
                        // "1380013800" shows the invalid-number toast.
                        if (!findViewById<EditText>(R.id.et_phone).text.toString().isEmpty()&&findViewById<EditText>(R.id.et_phone).text.toString().length==11) {
                            if (!isAllGranted) {
                                startPermissioin()
                            } else {
                                mViewModel.sendCode(findViewById<EditText>(R.id.et_phone).text.toString())
                            }
                        } else {
                            showToastText("请输入合法的手机号码")
                        }  }
                }
            })


        }
        // Opens the password login with request 17; only a RESULT_OK return from it reaches the
        // HomePageActivity jump in onActivityResult.
        findViewById<TextView>(R.id.tv_account).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    LoginActivity::class.java
                ), 17
            )

        }
        // The country text and the arrow both open the picker with request 18. The picked code
        // comes back in the "result_code" extra.
        findViewById<TextView>(R.id.tv_country).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    PublicChooseCountryCodeActivity::class.java
                ), 18
            )

        }
        findViewById<ImageView>(R.id.iv_arrow).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    PublicChooseCountryCodeActivity::class.java
                ), 18
            )

        }

        //设置手机号码填写状态
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, including the programmatic clear, so the delete icon and
            // button style always follow the current length.
            override fun afterTextChanged(s: Editable?) {
                setdeleteButton(s?.length ?: 0)
                setValidButton(s)

            }
        })

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Setting empty text fires the watcher, which hides the delete icon and switches the
            // button to the disabled style.
            findViewById<EditText>(R.id.et_phone).setText("")
        }


        findViewById<ThreeProtocolView>(R.id.tpv_main).setCallback(object: ThreeProtocolView.Callback{
            override fun onClickProtocol(url: String, title: String) {
                // Entries with an empty url do nothing.
                if (url.length>0){
                    UserProtocolActivity.goThis(mContext,url, title)
                }

            }

            override fun onClickWeixin() {
                // Set before the dialog so the permission path knows to resume WeChat login
                // instead of sending a code.
                isWX = true
                DialogHelper.showProtocolDialog(mContext, findViewById<CheckBox>(R.id.cb_main) ,object: DialogHelper.ResultListener<Boolean> {
                    override fun onResult(t: Boolean?) {
                        if(t!!){
                            if (!isAllGranted) {
                                startPermissioin()
                            } else {
                                loginWx()
                            }
                        }
                    }
                })
            }

        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Closing does not finish the screen; it opens HomePageActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing home instance.
            finishActivity()
        }

        initAutologin()

    }

    private val permiss = arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * takeIf yields the activity only when checkMyPermission reports the permission missing. That
     * case shows an explanation dialog and requests the permission only after the user confirms.
     * The elvis branch handles the already-granted case.
     */
    internal fun startPermissioin() {
        takeIf { !checkMyPermission(permiss) }?.run {
            DialogHelper.showTitleMsgDialog(this@CodeLoginActivity,"为了识别您的设备，进行安全风控，我们需要申请您设备的电话权限获取移动设备识别码信息",object : DialogHelper.ResultListener<Boolean>{
                override fun onResult(t: Boolean?) {
                    if(t == true){
                        ActivityCompat.requestPermissions(
                            this@CodeLoginActivity,
                            permiss,
                            REQUEST_PERMISSION_CODE
                        )
                    }
                }

            })

        } ?: kotlin.run {
            // The OAID SDK is started again here, now that phone-state access is available.
            GetOaidObject.initOaidSdk(applicationContext)

            isAllGranted = true
            // The permission is already held: the tap that got here goes on at once.
            if (isWX) loginWx() else mViewModel.sendCode(findViewById<EditText>(R.id.et_phone).text.toString())
        }
    }
    fun loginWx(){
        setLoginWeixin()

    }
    private var isWX: Boolean = false
    private fun initAutologin() {
        // The activity is passed both as context and as the CallBack, so UMLoginUtils results come
        // back through onResult below.
        mUMLoginUtils = UMLoginUtils.getInstance(this,this)
        mUMLoginUtils.initAuthUi()
        if (isAutoLogin)
            mUMLoginUtils.autoLogin(this)
    }

    private fun initBundle() {
        // Runs on every initView, before any permission check.
        GetOaidObject.initOaidSdk(applicationContext)
        isFromHome = intent.getBooleanExtra(JUMO_IS_FROM_HOME, true)
        isAutoLogin = intent.getBooleanExtra(JUMP_KEY_IS_AUTO_LOGIN, true)
    }


    /*
    * 设置手机号码正确
    * */
    private fun setValidButton(s: Editable?) {
        // An exact length of 11 selects the enabled background; null or any other length selects
        // the disabled one. Only the look changes, because the click handler runs its own length
        // check.
        findViewById<Button>(R.id.bt_login).setBackgroundResource(
            if (s != null && s.length == 11)
                R.drawable.shape_login_button
            else
                R.drawable.shape_login_button_disable_2
        )
    }

    /*
   * 设置手机号码清楚状态
   * */
    private fun setdeleteButton(length: Int) {
        findViewById<ImageView>(R.id.iv_delete).visibility = if (length > 0) View.VISIBLE else View.INVISIBLE
    }

    override fun startObserver() {
        // Every emission, whatever its value, opens SendCodeActivity with the phone text as it is
        // now and the constant 1.
        mViewModel.sendCodeResult.observe(this, Observer {
            SendCodeActivity.goResult(this, findViewById<EditText>(R.id.et_phone).text.toString(), 1)
        })
        mViewModel.loginResult.observe(this) {
            // A false result is ignored, so the user stays on this screen.
            if (it) {
                showSuccessText("登录成功")
                XInstall.reportRegister() //上报事件
                MobclickAgent.onEvent(this,"Activity_login")
                //事件上报
                XInstall.reportEvent("login", 1212)
                val intent = Intent(this, HomePageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(
                    intent
                )
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                17 -> {
                    val intent = Intent(this, HomePageActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(
                        intent
                    )
                }
                18 -> {
                    // The picker's "result_code" extra is shown with a "+" prefix.
                    findViewById<TextView>(R.id.tv_country).setText("+" + data?.getStringExtra("result_code"))

                }
            }
        }
    }

    private fun finishActivity() {
            val intent = Intent(this, HomePageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(
                intent
            )
    }

    /**
     * Only resultCode 0 is acted on. In that case requestType 18 hands the result string to
     * setLoginData, 21 starts WeChat login, and any other type is ignored.
     */
    override fun onResult(requestType: Int, resultCode: Int, result: String?) {
        when (resultCode) {
            0 -> {
                when (requestType){
                    18 -> {
                        setLoginData(result)
                    }
                    21 -> {
                        setLoginWeixin()
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
    * 登录微信
    * */
    private fun setLoginWeixin() {
        // WXLoginUtils reports a code and a result string, and both go unchanged to wxLogin along
        // with this activity.
        WXLoginUtils.login(this){resultCode, result->
                mViewModel.wxLogin(this,resultCode, result)

        }

    }


    /*
        *设置免密登录参数
        * */
    private fun setLoginData(result: String?) {
        // A null result starts nothing. Otherwise autoLogin runs 500 ms later, through a Handler
        // bound to the calling thread's looper.
        result?.let {
            Handler().postDelayed({
                mViewModel.autoLogin(this,it)
            }, 500)

        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                // Starts as true when results came back and turns false on the first denial. An
                // empty grantResults array (an interrupted request) is no grant.
                this.isAllGranted = grantResults.isNotEmpty()
               // Starts as true when results came back and turns false on the first denial. An
               // empty grantResults array (an interrupted request) is no grant.
               for (result in grantResults) {
                   if (result != PackageManager.PERMISSION_GRANTED) {
                       isAllGranted = false
                       ToastUtils.showToast(this, "权限获取失败，请手动获取设备的电话权限")

                       break
                   }
               }
                // The OAID SDK starts only when every result was a grant.
                if (isAllGranted) {
                    GetOaidObject.initOaidSdk(applicationContext)

                }
                // The tapped action resumes whether or not the permission was granted, with isWX
                // choosing between WeChat login and sending a code.
                if (isWX) {
                    loginWx()
                } else{
                    mViewModel.sendCode(findViewById<EditText>(R.id.et_phone).text.toString())
                }

                return

            }
        }
    }
}
