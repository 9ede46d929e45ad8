/*
 * Collects up to three photos for an image-and-text consultation and returns their URLs to the
 * calling screen. Tapping the camera icon runs a permission check and then a source-choice dialog,
 * and then launches ImagePicker. Its result arrives in onActivityResult, where the file is
 * uploaded through the view model. Each upload URL observed from uploadImgRes becomes a thumbnail
 * in ll_imgs, and that thumbnail keeps its URL in its view tag, so ll_imgs itself is the list of
 * chosen images. After every add or delete, the camera visibility and the submit button's
 * background are recomputed.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.base.MBaseVoiceActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.SpeechUtils

import kotlinx.android.synthetic.main.activity_fast_inquiry_form2.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FastInquiryFormActivity2 : MBaseVoiceActivity<FastInquiryVm>() {
    fun goThis(context: Context) {
        // The screen opens only from inside the callback of LoginPermissionUtil's login check.
        LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
            context.startActivity(
                Intent(context, FastInquiryFormActivity2::class.java)
            )
        }
    }

    override fun initViewModel(): FastInquiryVm {
        return getViewModel()
    }

    override fun initView() {
        super.initView()
        setToolbarText("图文问诊")
        // The view model is set to the image-and-text consultation pay type, with an empty clinic
        // id, before any upload can be triggered.
        mViewModel.clinicId = ""
        mViewModel.pageType = AppConstant.DoctorPayType.Tuwenwenzhen
        setListener()
    }

    override fun initData() {

    }

    private fun setListener() {

        iv_camera.setOnClickListener {
            checkNeedPermission(object : MBaseActivity.NeedListener {
                override fun onResult(result: Boolean) {
                    // The source dialog opens only when the permission result is true; a denial
                    // does nothing.
                    if (result) showAppendCameraDialog()
                }
            })
        }
        bt_submit.setOnClickListener {
            onSubmit()
        }
        tv_cancel.setOnClickListener {
            // Cancel also reports RESULT_OK, but with no "url" extra, so the caller can tell
            // cancel from submit by that extra alone.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    override fun onDestroy() {
        SpeechUtils.unBind()
        super.onDestroy()
    }


    private fun onSubmit() {
        var intent = Intent()
        intent.putExtra("url", getUserImgs())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getUserImgs(): String {
        // joinToString uses its default ", " separator, so tags "a" and "b" give "a, b".
        return getAllImgsUrl().joinToString { it }
    }

    private fun setButtonDisableStatus() {
        // This changes only the background; the click listener stays active with zero images.
        bt_submit.setBackgroundResource(
            if (ll_imgs.childCount > 0) R.drawable.shape_login_button
            else R.drawable.shape_login_button_disable
        )
    }

    fun showAppendCameraDialog() {
        DialogHelper.showChooseAppDialog(
            this,
            object : DialogHelper.ResultListener<ImageProvider> {
                override fun onResult(t: ImageProvider?) {
                    if (t != null)
                        // ImagePicker compresses the picked image to under 1024 KB, and its result
                        // comes back through onActivityResult.
                        ImagePicker.with(this@FastInquiryFormActivity2)
                            .provider(t!!)
                            .compress(1024)         //Final image size will be less than 1 MB(Optional)
                            .start()
                }

            })
    }

    override fun startObserver() {
        mViewModel.uploadImgRes.observe(this) {
            it?.let {
                // Each non-null upload URL adds one thumbnail; null emissions are skipped.
                appenedImg(it)
            }
        }
    }

    private fun appenedImg(url: String) {
        ll_imgs.addView(provodeView(url))
        showOrHideCameraView()
    }

    private fun provodeView(url: String): View {
        val view = layoutInflater.inflate(
            R.layout.item_camera_item,
            ll_imgs,
            false
        )
        val ivimg = view.findViewById<ImageView>(R.id.iv_src)
        ImageLoader.loadImgCircle(ivimg, url, 8f)
        ivimg.setOnClickListener {
            PublicImageShowActivity.goThis(this, url, ivimg)
        }
        ivimg.transitionName = getString(R.string.transitionname_img)
        // The URL stored as the tag is what getAllImgsUrl reads back, so every child of ll_imgs
        // must carry a String tag.
        view.tag = url
        view.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // Removing the view also removes its URL from the submitted result, because the list
            // is read from the children.
            ll_imgs.removeView(view)
            showOrHideCameraView()
        }
        return view
    }

    private fun getAllImgsUrl(): List<String> {
        val count = ll_imgs.childCount
        return (0 until count).map {
            // The cast throws if a child without a String tag is ever added to ll_imgs.
            ll_imgs.getChildAt(it).tag as String

        }

    }

    private fun showOrHideCameraView() {
        // With 0 images, or with 1 or 2, the camera stays visible. With 3 or more it is hidden;
        // deleting one from 3 shows it again.
        if (ll_imgs.childCount == 0) {
            iv_camera.visibility = View.VISIBLE
            group_camera.visibility = View.VISIBLE
            group_camera.requestLayout()
        } else if (ll_imgs.childCount > 2) {
            iv_camera.visibility = View.GONE
            group_camera.visibility = View.GONE
            group_camera.requestLayout()
        } else {
            iv_camera.visibility = View.VISIBLE
            group_camera.visibility = View.VISIBLE
            group_camera.requestLayout()
        }
        setButtonDisableStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only this request code is handled; results for any other code are ignored.
            2404 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        //Image Uri will not be null for RESULT_OK
                        var file = ImagePicker.getFile(data)!!
                        // The upload result is delivered asynchronously through uploadImgRes,
                        // which startObserver turns into a thumbnail.
                        mViewModel.uploadFile(file.path)
                    }
                    ImagePicker.RESULT_ERROR -> {
                        Toast.makeText(
                            this, ImagePicker.getError(data),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        // Any result code other than OK or ImagePicker's error, including a user
                        // cancel, shows this toast.
                        Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            else -> {

            }
        }
    }

    override fun setEditText(s: String) {
        // Recognized speech is appended to the current detail text instead of replacing it.
        et_detail.setText(et_detail.text.toString()+s)
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_fast_inquiry_form2
    }

}
