/*
 * Shows one hospital's details. The id passed in the launch intent is handed to the view model's
 * request, and each value emitted by the view model's detaill LiveData is written into the image
 * and text views. The submit button opens the hospital's outer link in the web screen, using
 * whichever detail was loaded last.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import org.koin.androidx.viewmodel.ext.android.getViewModel

class InterNetHospitalInfoDetaillActivity : MBaseActivity<InternteHospitalVm>() {

    companion object {
        private const val JUMP_KEY_HOSPITAL_ID = "hospitalId"
        /**
         * Stores the id under the same extra key that initData reads back, so launching through
         * here is what supplies the id.
         */
        fun goThis(context: Context, hospitalId: String) {
            val intent = Intent(context, InterNetHospitalInfoDetaillActivity::class.java)
            intent.putExtra(JUMP_KEY_HOSPITAL_ID, hospitalId)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): InternteHospitalVm {
        return getViewModel()
    }

    override fun initView() {
        setToolbarText("医院详情页")
        initData()
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // The link is read from the latest loaded detail. Before any detail arrives, value is
            // null, so the toast is shown instead.
            if (mViewModel.detaill.value?.outer_link != null) {
                InterNetHospitalWebActivity.goThis(this, mViewModel.detaill.value?.outer_link!!, "")
            } else {
                showToastText("URL链接不能为空")
            }
        }
    }

    override fun initData() {
        // Throws if the activity was started without the id extra, for example when it is not
        // launched through goThis.
        val hospitalId = intent.getStringExtra(JUMP_KEY_HOSPITAL_ID)!!
        mViewModel.initRequest(hospitalId)
    }

    override fun startObserver() {
        mViewModel.detaill.observe(this) {
            setViewData(it)
        }
    }

    private fun setViewData(detaill: HospitalDetaillRs) {
        // Loads the picture cropped to a circle and passes a mipmap resource to the image loader
        // as its default.
        ImageLoader.loadImgCircle(findViewById<ImageView>(R.id.iv_hispital),detaill.picture,R.mipmap.label_yishengzaixian)
        findViewById<TextView>(R.id.tv_hispital_name).text=detaill.title
        findViewById<TextView>(R.id.tv_tag_leavel).text=detaill.type_level
        findViewById<TextView>(R.id.tv_tag_public).text=detaill.keywords
        findViewById<TextView>(R.id.tv_address_detail).text=detaill.address
        findViewById<TextView>(R.id.tv_detail).text=detaill.digest
        findViewById<TextView>(R.id.tv_phone).text=detaill.telephone
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_internet_hospital_info_detaill
    }
}
