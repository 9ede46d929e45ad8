/*
 * A symptom-consultation screen where the user picks a patient, attaches photos and describes
 * symptoms by typing or voice, then submits. A picked image comes back through onActivityResult
 * and is uploaded by the view model. The URL published on uploadImgRes becomes a thumbnail in
 * ll_imgs, and that thumbnail's tag is the only record of the URL. The submit button is recomputed
 * after every change to the patient, the images or the text. Submitting joins the tags with
 * commas, and createResult then opens payment with the returned order id.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.examination

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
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
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientChooseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import java.io.File
import kotlinx.android.synthetic.main.activity_examination.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 体检分析
 */
class ExaminationActivity : MBaseVoiceActivity<ExaminationVm>() {
    override fun initViewModel(): ExaminationVm {
        // Reading value resolves the Koin lazy delegate at once, so the view model exists before
        // observers are attached.
        return viewModel<ExaminationVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_examination
    }

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        setToolbarText("体检分析")
        setListener()
    }

    private fun setListener() {
        setChoosePatientListener()
        setAppendImgListener()
        setVoiceListener()
        setSumbitListener()

        setEdittextListener()
    }

    private fun setEdittextListener() {
        et_detail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Re-checks the submit button after each edit, typed or voice-appended.
                setSumbitBtnValid()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun startObserver() {
        mViewModel.run {
            uploadImgRes.observe(this@ExaminationActivity) {
                // Null upload results are ignored, so a failed upload adds no thumbnail.
                if (it != null) {
                    appenedImg(it)
                }
            }

            createResult.observe(this@ExaminationActivity) {
                // Each created request leads straight to the payment screen for its order id,
                // flagged as coming from this screen.
                HealthPayActivity.goThisByJisuwenhen(this@ExaminationActivity, it.order_id, isFromExmination = true)
            }
        }
    }

    /**
     * 添加成功
     */
    private fun appenedImg(url: String) {
        ll_imgs.addView(provodeView(url))

        showOrHideCameraView()

        setSumbitBtnValid()
    }

    /**
     * 控制相机按钮的显示
     */
    private fun showOrHideCameraView() {
        val childCount = ll_imgs.childCount
        // The hint label shows only while no image is attached.
        group_append_label.visibility = if (childCount > 0) View.GONE else View.VISIBLE
        // The add control hides once a third image is attached, because 3 > 2. With two images it
        // stays visible, so the add control alone cannot attach a fourth.
        group_append.visibility = if (childCount > 2) View.GONE else View.VISIBLE
    }

    /**
     * 生成图片的view
     */
    private fun provodeView(url: String): View {
        val inflateView = layoutInflater.inflate(R.layout.item_camera_item, ll_imgs, false)
        val iv_src = inflateView.findViewById<ImageView>(R.id.iv_src)
        ImageLoader.loadImgCircle(iv_src, url, 8f)
        iv_src.setOnClickListener {
            PublicImageShowActivity.goThis(this,url,iv_src)
        }
        iv_src.transitionName=getString(R.string.transitionname_img)
        // The URL is kept on the view's tag, and getAllImgsUrl reads it back from there at submit
        // time.
        inflateView.tag = url
        inflateView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            // Removing the view also drops its URL from the submission, since URLs are read only
            // from the children's tags.
            ll_imgs.removeView(inflateView)

            showOrHideCameraView()

            setSumbitBtnValid()
        }
        return inflateView
    }

    private fun setSumbitListener() {
        bt_submit.setOnClickListener {
            onSumbit()
        }
    }

    /**
     * 点击提交
     */
    private fun onSumbit() {
        // The text must be at least 10 characters after trimming. For example, "  headache  "
        // trims to 8 and only shows the toast. The button itself enables for any non-empty text,
        // so this length rule is applied only here.
        if (et_detail.text.trim().length >= 10) {
            mViewModel.getQuestionCreateRq(et_detail.text.trim().toString(),
                    getAllImgsUrl().joinToString(",")
            )
        } else {
            showToastText("请用10~200字描述您的症状、患病时长")
        }
    }

    /**
     * 获取所有的图片路径
     */
    private fun getAllImgsUrl(): List<String> {
        val childCount = ll_imgs.childCount
        return (0 until childCount).map {
            // The cast holds only while every child of ll_imgs comes from provodeView, which
            // always sets a String tag.
            ll_imgs.getChildAt(it).tag as String
        }
    }

    /**
     * 设置能不能点击
     */
    private fun setSumbitBtnValid() {
        // All three must hold: a chosen patient id, at least one image and non-empty raw text,
        // with whitespace counting.
        bt_submit.isEnabled = mViewModel.patientId.isNotEmpty()
                && ll_imgs.childCount > 0
                && et_detail.text.toString().isNotEmpty()
    }

    private fun setVoiceListener() {
        view_volce.setOnClickListener {
            startVoicePermissioin()
        }
    }

    /**
     * 图片添加
     */
    private fun setAppendImgListener() {
        view_append.setOnClickListener {
            // The picker opens only when the permission check reports success.
            checkNeedPermission(object : MBaseActivity.NeedListener {
                override fun onResult(result: Boolean) {
                    if (result) {
                        goChooseImg()
                    }
                }
            })
        }
    }

    fun goChooseImg() {
        DialogHelper.showChooseAppDialog(mContext, object : DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(t: ImageProvider?) {
                if (t != null) {
                    ImagePicker.with(this@ExaminationActivity)
                            .provider(t)
                            .compress(1024)
                            .start()
                }
            }
        })
    }

    /**
     * 设置选择用户
     */

    private fun setChoosePatientListener() {
        tv_name.setOnClickListener {
            goChoosePatient()
        }
        iv_next_name.setOnClickListener {
            goChoosePatient()
        }
    }

    /**
     * 选择人
     */
    private fun goChoosePatient() {
        PatientChooseActivity.goThisByTel(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Results tagged 18 carry the chosen patient's id and name as extras. A null Intent
            // here would throw at the !! assertion.
            requestCode == 18 && resultCode == Activity.RESULT_OK -> {
                setPatientData(data!!.getStringExtra("resultUserId"), data!!.getStringExtra("resultUserName"))
            }
            requestCode == AppConstant.ChooseImgRequest.SUCCESS.code -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A successful pick is expected to yield a file, and the !! throws if none
                        // is returned. Only the local path is passed on, and the upload's URL
                        // arrives later on uploadImgRes.
                        val file: File = ImagePicker.getFile(data)!!
                        mViewModel.uploadFile(file.path)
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
    }

    /**
     * 回填患者基本数据
     */
    private fun setPatientData(patientId: String?, patientName: String?) {
        // Both values must be present, otherwise the current patient and the button state stay
        // unchanged.
        if (patientId == null || patientName == null) return

        mViewModel.patientId = patientId

        setPatientName(patientName)

        setSumbitBtnValid()
    }

    /**
     * 设置患者名
     */
    private fun setPatientName(patientName: String?) {
        tv_name.text = patientName
    }

    override fun setEditText(s: String) {
        // Recognized voice text is appended to the existing input rather than replacing it, then
        // the button state is re-evaluated.
        et_detail.setText(et_detail.text.toString() + s)
        setSumbitBtnValid()
    }
}
