/*
 * Collects a written symptom description and optional photos for an inquiry, then passes a request
 * built by FastInquiryVm to PatientChooseActivity. The launcher sets a page type, and initBundle
 * copies it with the extras into the view model, which decides the title and which request builder
 * onSubmit uses. Photos go from the picker dialog through onActivityResult to
 * mViewModel.uploadFile. The uploadImgRes observer then adds a thumbnail tagged with its URL to
 * ll_imgs. On submit those tags are read back in child order, so the row of thumbnails is the only
 * record of the attached images.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.base.MBaseVoiceActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientChooseActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.SpeechUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Voice input comes through the MBaseVoiceActivity base. Text it hands to setEditText is appended
 * to the description, and SpeechUtils is unbound in onDestroy.
 */
class FastInquiryFormActivity : MBaseVoiceActivity<FastInquiryVm>() {

    private var requestId = 0
    /**
     * Tracks whether the explanation group is shown. It starts false, so the first tap on tv_label
     * reveals it and the next tap hides it again.
     */
    var isShowExplain = false

    companion object {
        const val QUERY_KEY_PAGE_TYPE = "pageType"
        const val QUERY_KEY_PARAM = "queryKeyParam"
        const val QUERY_KEY_DOCTOR_ID = "queryKeyDoctorId"
        const val QUERY_KEY_clinic_ID = "queryKeyclinicId"

        /**
         * Delegates with an empty clinic ID. The screen therefore opens in Tuwenjizhen mode and
         * initBundle stores "" as the clinic ID.
         */
        fun goThis(context: Context) {
            goThis(context, "")
        }

        /**
         * This launcher sets no clinic ID or bean, so the clinic ID read in initBundle falls back
         * to "".
         */
        fun goThisByJisuWenzhen(context: Context) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, FastInquiryFormActivity::class.java)
                intent.putExtra(QUERY_KEY_PAGE_TYPE, AppConstant.DoctorPayType.Jisuwenzhen)

                context.startActivity(intent)
            }
        }

        /**
         * Starts the activity only from inside the login check's callback, so the form opens only
         * once that check invokes the block.
         */
        fun goThis(context: Context, clinicId: String) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, FastInquiryFormActivity::class.java)
                intent.putExtra(QUERY_KEY_clinic_ID, clinicId)
                intent.putExtra(QUERY_KEY_PAGE_TYPE, AppConstant.DoctorPayType.Tuwenjizhen)

                context.startActivity(intent)
            }
        }

        /**
         * The bean travels as a parcelable extra. initBundle reads it back only when the view
         * model reports isPicDocType.
         */
        fun goThisByDoctorInfo(
            context: Context, bean: PicDocInquiryBean
        ) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, FastInquiryFormActivity::class.java)
                intent.putExtra(QUERY_KEY_PARAM, bean)
                intent.putExtra(QUERY_KEY_PAGE_TYPE, AppConstant.DoctorPayType.Tuwenwenzhen)

                context.startActivity(intent)
            }
        }


    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_fast_inquiry_form
    }

    override fun initViewModel(): FastInquiryVm {
        return this.viewModel<FastInquiryVm>().value
    }


    /**
     * initBundle must run before the title check, because pageType is only set from the intent
     * there.
     */
    override fun initView() {
        super.initView()
        this.findViewById<TextView>(R.id.tv_label).paint?.flags =
            Paint.UNDERLINE_TEXT_FLAG
        initBundle()
        // Both picture-and-text types share one title, and every other type, including the
        // Jisuwenzhen default, gets the quick-inquiry title.
        if (mViewModel.pageType == AppConstant.DoctorPayType.Tuwenjizhen || mViewModel.pageType == AppConstant.DoctorPayType.Tuwenwenzhen) {
            setToolbarText("图文问诊")
        }else{
            setToolbarText("快速问诊")
        }
        setListener()
    }

    private fun initBundle() {
        // A missing page-type extra falls back to Jisuwenzhen. For example, an intent built
        // without the helpers opens the quick-inquiry flow.
        mViewModel.pageType =
            if (intent.getSerializableExtra(QUERY_KEY_PAGE_TYPE) == null) AppConstant.DoctorPayType.Jisuwenzhen else intent.getSerializableExtra(
                QUERY_KEY_PAGE_TYPE
            ) as AppConstant.DoctorPayType

        // A missing extra becomes an empty string, so the view model never holds a null clinic ID.
        mViewModel.clinicId = intent.getStringExtra(QUERY_KEY_clinic_ID) ?: ""

        // pageType must already be assigned here, since isPicDocType is read from the view model
        // just after it is set.
        if (mViewModel.isPicDocType) {
            mViewModel.picDocInquiryBean = intent.getParcelableExtra(QUERY_KEY_PARAM)
        }


    }


    override fun initData() {
    }

    private fun setListener() {
        this.findViewById<TextView>(R.id.tv_label).setOnClickListener {
            isShowExplain = !isShowExplain
            hideOrShowExplain()
        }


        // The picker dialog opens only when the permission check reports true. A false result does
        // nothing.
        this.findViewById<View>(R.id.view_camera).setOnClickListener {

            checkNeedPermission(object : MBaseActivity.NeedListener {
                override fun onResult(result: Boolean) {
                    if (result) {
                        showAppendCameraDialog()
                    }

                }
            })

        }



        // Only afterTextChanged has work to do. It re-evaluates the submit button's look after
        // every edit, including voice text added through setEditText.
        this.findViewById<EditText>(R.id.et_detail).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                setButtonDisableStatus()
            }
        })

        this.findViewById<Button>(R.id.bt_submit).setOnClickListener {
            onSubmit()
        }

        this.findViewById<View>(R.id.view_volce).setOnClickListener {
            startVoicePermissioin()
        }


    }

    override fun onDestroy() {
        SpeechUtils.unBind()
        super.onDestroy()
    }

    /**
     * onSubmit repeats the length check itself because setButtonDisableStatus only swaps the
     * background. The button stays clickable even while it looks disabled.
     */
    private fun onSubmit() {
        val detail = this.findViewById<EditText>(R.id.et_detail).text
        // Length is counted after trimming, so "   short   " counts as 5 characters and is
        // rejected with a toast.
        if (detail.trim().length < 10) {
            showToastText("请用10~200字描述您的症状、患病时长")
            return
        }

        when {

            // Each branch sends the same trimmed text and image string to a different view-model
            // builder, chosen by pageType. A type that matches no branch does nothing after
            // passing the length check.
            mViewModel.pageType === AppConstant.DoctorPayType.Jisuwenzhen -> {
                //极速问诊问题

                PatientChooseActivity.goThis(
                    this,
                    mViewModel.getQuestionCreateRq(getEidtTextInfo(), getUserImgs())
                )
            }

            mViewModel.pageType === AppConstant.DoctorPayType.Tuwenjizhen -> {

                PatientChooseActivity.goThis(
                    this,
                    mViewModel.getDocImgQuestionCreateRq(getEidtTextInfo(), getUserImgs())
                )
            }

            mViewModel.pageType === AppConstant.DoctorPayType.Tuwenwenzhen -> {
                //图文问诊问题

                PatientChooseActivity.goThis(
                    mContext,
                    mViewModel.getPicDocInquiryBean(getEidtTextInfo(), getUserImgs())
                )
            }
        }
    }

    /**
     * joinToString uses its default ", " separator, so URLs a and b become "a, b", and no images
     * give "". The lambda returns each URL unchanged.
     */
    private fun getUserImgs(): String {
        return getAllImgsUrl().joinToString {
            return@joinToString it
        }
    }

    private fun getEidtTextInfo(): String {
        val detail = this.findViewById<EditText>(R.id.et_detail).text
        return detail.trim().toString()
    }


    /**
     * Uses the same trimmed length of 10 as onSubmit, so the button looks enabled exactly when
     * submission would pass the check.
     */
    private fun setButtonDisableStatus() {
        val buttonPut = this.findViewById<Button>(R.id.bt_submit)
        val detail = this.findViewById<EditText>(R.id.et_detail).text
        buttonPut.setBackgroundResource(
            if (detail.trim().length >= 10) R.drawable.shape_login_button else R.drawable.shape_login_button_disable
        )
    }


    /**
     * A null provider, for example when the dialog is dismissed, starts no picker. Otherwise the
     * picker result arrives in onActivityResult.
     */
    internal fun showAppendCameraDialog() {
        DialogHelper.showChooseAppDialog(this, object : DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(t: ImageProvider?) {
                t?.let {
                    ImagePicker.with(this@FastInquiryFormActivity)
                        .provider(it)
                        .compress(1024)            //Final image size will be less than 1 MB(Optional)
                        .start()

                }

            }
        })

    }


    /**
     * The explanation is shown or hidden as a Group, so every view in group_label follows the flag
     * together.
     */
    private fun hideOrShowExplain() {
        this.findViewById<Group>(R.id.group_label).visibility =
            if (isShowExplain) View.VISIBLE else View.GONE
        this.findViewById<Group>(R.id.group_label).requestLayout()
    }

    /**
     * Each non-null upload result adds one thumbnail. A null value is skipped and changes nothing
     * on screen.
     */
    override fun startObserver() {
        mViewModel.uploadImgRes.observe(this) {
            if (it != null) {
                appenedImg(it)

            }
        }
    }


    /**
     * Adds the thumbnail first, so showOrHideCameraView sees the new child count.
     */
    private fun appenedImg(it: String) {
        this.findViewById<LinearLayout>(R.id.ll_imgs).addView(provodeView(it))
        showOrHideCameraView()
    }


    private fun provodeView(url: String): View {

        // Inflated against ll_imgs to get its layout params but not attached here. appenedImg does
        // the addView.
        val cameraView: View = layoutInflater.inflate(
            R.layout.item_camera_item,
            this.findViewById<LinearLayout>(R.id.ll_imgs),
            false
        )
        val imageView = cameraView.findViewById<ImageView>(R.id.iv_src)
        ImageLoader.loadImgCircle(imageView, url, 8f)

        imageView.setOnClickListener {
            PublicImageShowActivity.goThis(this, url, imageView)
        }

        // The transition name is set on the same ImageView that is passed to
        // PublicImageShowActivity when the thumbnail is tapped.
        imageView.transitionName = getString(R.string.transitionname_img)

        cameraView.tag = url //把url作为 tag ,提交时取出

        // Deleting removes only this thumbnail. Its URL then drops out of getAllImgsUrl, and the
        // camera area is re-evaluated for the new count.
        cameraView.findViewById<TextView>(R.id.tv_del).setOnClickListener {
            this.findViewById<LinearLayout>(R.id.ll_imgs).removeView(cameraView)
            showOrHideCameraView()
        }
        return cameraView
    }

    /**
     * Every child of ll_imgs comes from provodeView, which sets its tag to the URL, so the cast
     * holds. The list keeps the order in which images were added.
     */
    private fun getAllImgsUrl(): List<String> {
        val urls = ArrayList<String>(this.findViewById<LinearLayout>(R.id.ll_imgs).childCount)
        for (i in 0 until this.findViewById<LinearLayout>(R.id.ll_imgs).childCount) {
            val resouceIndex = this.findViewById<LinearLayout>(R.id.ll_imgs).getChildAt(i).tag
            urls.add(resouceIndex as String)
        }
        return urls
    }

    private fun showOrHideCameraView() {
        // With 0 images the hints and camera group show. With 1 or 2 only the camera group shows.
        // From 3 images up the whole camera area is hidden, so once 3 images are shown no more can
        // be added until one is deleted.
        if (this.findViewById<LinearLayout>(R.id.ll_imgs).childCount == 0) {

            this.findViewById<TextView>(R.id.tv_camera_1).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tv_camera_2).visibility = View.VISIBLE
            this.findViewById<Group>(R.id.group_camera).visibility = View.VISIBLE
            this.findViewById<Group>(R.id.group_camera).requestLayout()

        } else if (this.findViewById<LinearLayout>(R.id.ll_imgs).childCount > 2) {

            this.findViewById<TextView>(R.id.tv_camera_1).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_camera_2).visibility = View.GONE
            this.findViewById<Group>(R.id.group_camera).visibility = View.GONE
            this.findViewById<Group>(R.id.group_camera).requestLayout()
        } else {

            this.findViewById<TextView>(R.id.tv_camera_1).visibility = View.GONE
            this.findViewById<TextView>(R.id.tv_camera_2).visibility = View.GONE
            this.findViewById<Group>(R.id.group_camera).visibility = View.VISIBLE
            this.findViewById<Group>(R.id.group_camera).requestLayout()
        }


    }


    /**
     * Handles only results with request code 2404. Success uploads the picked file, a picker error
     * shows the library's message, and any other result code shows a cancellation toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2404) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Upload is asynchronous. The thumbnail appears only when uploadImgRes emits,
                    // not here.
                    mViewModel.uploadFile(
                        ImagePicker.getFile(data)!!.path
                    )

                }

                ImagePicker.RESULT_ERROR -> {
                    Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()

                }

                else -> {
                    Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show()

                }

            }
        }

    }

    /**
     * Appends rather than replaces, so repeated voice input builds up after any typed text. The
     * text watcher then updates the button.
     */
    override fun setEditText(s: String) {
        this.findViewById<EditText>(R.id.et_detail)
            .setText(this.findViewById<EditText>(R.id.et_detail).text.toString() + s)
    }
}
