/*
 * Shows, picks, uploads and saves the user's payment QR code image. On start, initData asks the
 * view model for the saved code, and the codeUrl observer displays it and sets the submit button
 * label. Tapping the upload prompt or the change button runs a permission check, then a
 * camera-or-gallery dialog, then ImagePicker. onActivityResult sends the picked file to
 * uploadFile, and the URL that comes back through uploadImgRes is shown and later submitted with
 * addWxCode. A true addWxCodeResult posts RefreshDataEvent and closes the screen.
 */
package com.lantavan.jingyangmicrocomputer.ui.userSetting.uploadWXcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.base.MBaseVoiceActivity
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.SpeechUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_upload_wxcode.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class UploadWXcodeActivity : MBaseVoiceActivity<UploadWxCodeVm>() {
    override fun initViewModel(): UploadWxCodeVm {
        return viewModel<UploadWxCodeVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_upload_wxcode
    }

    override fun setEditText(s: String) {

    }

    override fun initView() {
        super.initView()
        setToolbarText("我的收款码")
        setListener()

    }

    /**
     * Both views lead to the same flow, and the source dialog opens only when the permission
     * callback reports true.
     */
    private fun setListener() {
        tv_up_img.setOnClickListener {
            checkNeedPermission(object : MBaseActivity.NeedListener {
                override fun onResult(requestAble: Boolean) {
                    if (requestAble)
                        showAppendCameraDialog()
                }

            })
        }
        btn_changeImg.setOnClickListener {
            checkNeedPermission(object : MBaseActivity.NeedListener {
                override fun onResult(requestAble: Boolean) {
                    if (requestAble)
                        showAppendCameraDialog()
                }

            })
        }
        bt_submit.setOnClickListener { onSubmit() }
    }

    override fun onDestroy() {
        SpeechUtils.unBind()
        super.onDestroy()
    }

    /**
     * Submission uses the URL from this session's upload, not codeUrl, so a code that is only
     * loaded from the server cannot be resubmitted; null or empty shows a toast instead.
     */
    private fun onSubmit() {
        val imgUrl = mViewModel.uploadImgRes.value
        if (imgUrl.isNullOrEmpty()) {
            showToastText("请上传最新的二维码！")
            return
        }
        mViewModel.addWxCode(imgUrl)
    }

    /**
     * A null choice from the dialog starts nothing; compress(1024) asks ImagePicker to shrink the
     * image to about 1024 KB.
     */
    fun showAppendCameraDialog() {
        DialogHelper.showChooseAppDialog(this, object :
            DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(type: ImageProvider?) {
                if (type != null) {
                    ImagePicker.with(this@UploadWXcodeActivity)
                        .provider(type)  //provider (ImageProvider.CAMERA, ImageProvider.GALLERY)
                        .compress(1024)
                        .start()
                }
            }
        })
    }

    override fun initData() {
        mViewModel.getWeixinCode()
    }

    override fun startObserver() {
        mViewModel.uploadImgRes.observe(this) {
            if (it != null) {
                appenedImg(it)
            }
        }
        // isWxCode is only ever set to true, so once a saved code has arrived, a later null value
        // still leaves the label as "替换二维码".
        mViewModel.codeUrl.observe(this) {
            it?.let {
                appenedImg(it)
                isWxCode = true
            }
            if ( isWxCode) {
                bt_submit.text = "替换二维码"
            } else {
                bt_submit.text = "上传收款码"
            }
        }

        // Only true acts; false keeps the screen open so the user can retry.
        mViewModel.addWxCodeResult.observe(this) {
            if (it) {
                EventBus.getDefault().post(RefreshDataEvent(true))
                finish()
            }
        }
    }

    /**
     * Set only by the codeUrl observer, and read there to choose the submit button label.
     */
    var isWxCode = false
    /**
     * Swapping the prompt for the change button means that, after any image is shown, only the
     * change button opens the picker.
     */
    private fun appenedImg(url: String) {
        ImageLoader.loadImg(iv_WxCode, url)
        tv_up_img.visibility = View.GONE
        btn_changeImg.visibility = View.VISIBLE
    }

    /**
     * Only ImagePicker's request code is handled here; on success the file path goes to
     * uploadFile, whose result arrives later through the uploadImgRes observer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ImagePicker.REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val file: File? = ImagePicker.Companion.getFile(data)
                    mViewModel.uploadFile(file!!.path)
                }
                ImagePicker.RESULT_ERROR -> Toast.makeText(
                    this, ImagePicker.Companion.getError(data), Toast.LENGTH_SHORT
                ).show()
                else -> Toast.makeText(this@UploadWXcodeActivity, "取消选择", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The screen starts only inside the login check's callback; this is an instance method, so
     * callers need an instance to reach it.
     */
    fun goThis(context: Context) {
        LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
            context.startActivity(
                Intent(context, UploadWXcodeActivity::class.java)
            )
        }
    }
}
