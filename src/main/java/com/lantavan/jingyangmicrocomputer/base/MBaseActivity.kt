/*
 * Base activity for the app's screens, with shared setup, back navigation, runtime permission
 * prompts and small view helpers. On creation it wires the toolbar back button, registers with
 * EventBus and locks portrait orientation. Both the back button and the system back key either
 * open HomePageActivity or finish, depending on isNeedGoHomePage. Every permission check follows
 * the same path: checkMyPermission tests what is already granted, a DialogHelper dialog explains
 * the need, AndPermission makes the request, and the outcome goes to a NeedListener. Some denial
 * paths also offer the app's settings page when the permission is permanently denied.
 */
package com.lantavan.jingyangmicrocomputer.base

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.androidcore.base.BaseActivity
import com.mc.androidcore.base.BaseViewModel
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.NoLoginEvent
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses choose the view model type VM; mContext and mViewModel are used here without being
 * declared in this class.
 */
abstract class MBaseActivity<VM : BaseViewModel> : BaseActivity<VM>() {


    /**
     * initToolBar runs after super.onCreate, so it only finds iv_back if the inherited onCreate
     * has already put a view containing it on screen; otherwise no listener is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolBar()
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onMessageEvent gives this class the @Subscribe method that registration requires.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Every screen built on this class is forced to portrait, whatever its manifest entry
        // says.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    /**
     *  拦截登陆信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NoLoginEvent) {
    }


    /**
     * Uses the same home-or-finish choice as onBackPressed, so the on-screen back arrow and the
     * system back key act alike; the safe call makes layouts without iv_back a no-op.
     */
    open fun initToolBar() {
        val mIvBack: ImageView? = findViewById(R.id.iv_back)
        mIvBack?.setOnClickListener {
            if (isNeedGoHomePage()) {
                goNext(HomePageActivity::class.java)
            } else {
                finish()
            }
        }
    }

    /**
     *  统一处理登录逻辑
     */
    open fun goNextNeedLogin(clazz: Class<*>) {
        // goNext runs only inside the callback passed to LoginPermissionUtil, so navigation
        // depends on that utility invoking it.
        LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext) {
            goNext(clazz)
        }
    }

    /**
     *  默认是返回上一页
     */
    override fun onBackPressed() {
        // super.onBackPressed is not called, so this method alone decides what back does.
        if (isNeedGoHomePage()) {
            goNext(HomePageActivity::class.java)
        } else {
            finish()
        }
    }

    /**
     * Defaults to false, meaning back finishes the screen; subclasses return true to send the user
     * to HomePageActivity instead.
     */
    open fun isNeedGoHomePage(): Boolean {
        return false
    }

    /**
     * If the current layout has no tv_toobar_title, the safe call drops the text without error.
     */
    protected fun setToolbarText(str: String) {
        val mTvTitle = findViewById<TextView>(R.id.tv_toobar_title)
        mTvTitle?.text = str
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy, so no events
        // are delivered to a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * The single callback used by all permission checks, which report true when permissions are
     * available and false when the user declines or denies.
     */
    interface NeedListener {
        fun onResult(result: Boolean)
    }

    //检查文件存储权限
    fun checkFilePermission(permiss: NeedListener) {
        // On Android 11 and later, lacking all-files access shows its own dialog, but the method
        // does not wait or return here; the runtime storage check below still runs, so two dialogs
        // can appear.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.R) {
            if(!Environment.isExternalStorageManager()) {
                DialogHelper.showTitleMsgDialog(
                    this,
                    "请开启文件访问权限，否则无法正常使用本应用！",
                    object : DialogHelper.ResultListener<Boolean> {
                        override fun onResult(t: Boolean?) {
                            if (t == true) {
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                // The package URI opens the all-files access page for this app
                                // specifically.
                                intent.data = Uri.parse("package:" + getPackageName())
                                try {
                                    //申请权限
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    e.printStackTrace()
                                    // When the per-app page cannot be resolved, the general
                                    // all-files access list is opened instead, without a package
                                    // URI.
                                    val intent2 =
                                        Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                                    //系统不存在设置文件存储界面
                                    startActivity(intent2)
                                }
                            }
                        }

                    })
            }
        }
        // The listener is called with true immediately when both storage permissions are already
        // held, with false when the explanation is declined, and from the request callbacks
        // otherwise.
        if (!checkMyPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            // The request is made only after the user confirms this explanation; a decline reports
            // false without asking the system.
            DialogHelper.showTitleMsgDialog(this, "此功能存储权限用于保存图片", object: DialogHelper.ResultListener<Boolean>{
                override fun onResult(t: Boolean?) {
                    if(t == true) {
                        // AndPermission delivers the denial or grant through the two callbacks,
                        // which map directly to false or true for the caller.
                        AndPermission.with(this@MBaseActivity)
                            .runtime()
                            .permission(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .onDenied { permissions ->
                                permiss.onResult(false)
                            }
                            .onGranted { permissions ->
                                permiss.onResult(true)
                            }
                            .start()
                    } else {
                        permiss.onResult(false)
                    }
                }

            })
        } else {
            permiss.onResult(true)
        }
    }


    //检查权限
    fun checkNeedPermission(permiss: NeedListener) {
        // Three manifest permissions are checked here, but the request below asks by the CAMERA
        // and STORAGE groups.
        if (!checkMyPermission(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            DialogHelper.showTitleMsgDialog(
                this,
                "此功能需要相机权限用于拍照上传图片，存储权限用于读取本地图片上传",
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(t: Boolean?) {
                        if (t == true) {
                            AndPermission.with(this@MBaseActivity)
                                .runtime()
                                .permission(
                                    Permission.Group.CAMERA,
                                    Permission.Group.STORAGE
                                )
                                .onDenied { permissions ->
                                    onStoreDenied(permissions)
                                    // onStoreDenied runs first, so a permanently denied result
                                    // shows the settings prompt before the caller learns of the
                                    // failure.
                                    permiss.onResult(false)
                                }
                                .onGranted { permissions ->
                                    permiss.onResult(true)
                                }
                                .start()

                        } else {
                            permiss.onResult(false)
                        }

                    }
                })

        } else {
            permiss.onResult(true)
        }
    }


    //检查权限
    fun checkLocationPermissioin(permiss: NeedListener) {
        // Only coarse location is checked and requested.
        if (!checkMyPermission(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        ) {
            DialogHelper.showTitleMsgDialog(
                this,
                "此功能需要定位权限用于搜索蓝牙设备",
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(t: Boolean?) {
                        if (t == true) {
                            AndPermission.with(this@MBaseActivity)
                                .runtime()
                                .permission(
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                                .onDenied { permissions ->
                                    showLocationDenied(permissions)
                                    permiss.onResult(false)
                                }
                                .onGranted { permissions ->
                                    permiss.onResult(true)
                                }
                                .start()

                        } else {
                            permiss.onResult(false)
                        }

                    }
                })

        } else {
            permiss.onResult(true)
        }
    }

    //检查权限
    fun checkwebViewLocationPermissioin(permiss: NeedListener) {
        // Four permissions must all be granted, otherwise the combined explanation dialog is
        // shown; WRITE_EXTERNAL_STORAGE is not part of this set.
        if (!checkMyPermission(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        ) {
            DialogHelper.showTitleMsgDialog(
                this,
                "此功能需要定位权限用于医院服务,麦克风权限用于发送语音消息,相机权限用于发送图片信息。",
                object : DialogHelper.ResultListener<Boolean> {
                    override fun onResult(t: Boolean?) {
                        if (t == true) {
                            AndPermission.with(this@MBaseActivity)
                                .runtime()
                                .permission(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                .onDenied { permissions ->
                                    showLocationDenied2(permissions)
                                    permiss.onResult(false)
                                }
                                .onGranted { permissions ->
                                    permiss.onResult(true)
                                }
                                .start()

                        } else {
                            permiss.onResult(false)
                        }

                    }
                })

        } else {
            permiss.onResult(true)
        }
    }

    /**
     * A null or empty array counts as granted. Otherwise the loop stops at the first permission
     * that is not granted: for [CAMERA granted, READ_EXTERNAL_STORAGE denied,
     * WRITE_EXTERNAL_STORAGE granted] it returns false after the second entry.
     */
    fun checkMyPermission(permiss: Array<String>?): Boolean {
        if (permiss == null || permiss.size <= 0) {
            return true
        }
        var allGranded = true
        //遍历权限
        for (p in permiss) {
            val granted = ContextCompat.checkSelfPermission(this, p);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                allGranded = false;
                break
            }
        }
        return allGranded;
    }


    private fun onStoreDenied(permissions: List<String?>) {
        // The settings prompt appears only when AndPermission reports a permanent denial; an
        // ordinary denial shows nothing beyond the listener's false.
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            val text: String = resources.getString(R.string.permission_camera_denied)
            // The first lambda opens this app's settings page; the second is empty.
            showAlertText(text, {
                toSelfSetting()

            }, {
            })
        }
    }

    private fun showLocationDenied(permissions: List<String?>) {
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            val text: String =
                "由于您拒绝了定位权限,可能导致无法连接蓝牙设备,您必须到设置里面手动打开定位权限,然后重新启动本应用程序"
            showAlertText(text, {
                toSelfSetting()

            }, {
            })
        }
    }


    private fun showLocationDenied2(permissions: List<String?>) {
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            val text: String =
                "由于您拒绝了定位权限或录音权限或文件存储权限,可能导致无法获取定位信息或影响录音，文件上传等功能,您必须到设置里面手动打开定位权限,然后重新启动本应用程序"
            showAlertText(text, {
                toSelfSetting()

            }, {
            })
        }
    }

    private fun onStoreFileDenied(permissions: List<String?>) {
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            val text: String = "您已经拒绝了文件存储权限，可能导致无法下载图片，您必须到设置里面手动打开存储权限，然后重新启动本应用程序"

            showAlertText(text, {
                toSelfSetting()

            }, {
            })
        }
    }


    /**
     * The package URI built with fromParts opens this app's details page, where the user can grant
     * permissions by hand.
     */
    private fun toSelfSetting() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", getPackageName(), null)
        startActivity(intent)
    }

    /**
     * super.initObserver runs first, then this observer is tied to this activity's lifecycle; any
     * value posted to needFinishActivity closes the screen.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.needFinishActivity.observe(this) {
            finish()
        }
    }

    fun finishDelay() {
        // The no-argument Handler uses the calling thread's looper, so this must be called from a
        // thread that has one; finish runs 1500 ms later.
        Handler().postDelayed({
            finish()
        }, 1500L)
    }

    open fun hideKeyBoard() {
        // mContext is cast to Activity to read the focused view; when nothing has focus, the
        // window token passed is null.
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (mContext as Activity).currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Inflates a new empty-state view on each call and hands it to the adapter; the image falls
     * back to R.mipmap.empty_order when imgIcon is omitted.
     */
    fun setEmptyView(
        adapter: BaseQuickAdapter<*, BaseViewHolder>,
        recyleview: RecyclerView,
        text: String,
        imgIcon: Int = R.mipmap.empty_order
    ) {
        // recyleview is passed as the parent only so the inflated view gets matching layout
        // params; attachToRoot is false because the adapter, not the RecyclerView, shows it.
        val emptyView: View =
            LayoutInflater.from(this).inflate(R.layout.empty_order, recyleview, false)
        val emptyText = emptyView.findViewById<TextView>(R.id.tv_empty_text)
        emptyText.text = text
        val img = emptyView.findViewById<ImageView>(R.id.iv_img)
        img.setImageResource(imgIcon)
        adapter.setEmptyView(emptyView)
    }
}
