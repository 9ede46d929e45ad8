/*
 * Shows one hospital's details and lets the user phone it or navigate to its address. goThis puts
 * the hospital id into the launch intent. initView copies that id into the view model's hospitalId
 * and wires the two buttons. initData calls initRequest on the view model. startObserver fills the
 * screen each time the detaill LiveData emits. Both buttons read detaill.value, so they do nothing
 * until a detail has arrived.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.MapUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class HospitalInfoActivity:MBaseActivity<HospitalDetaillVm>() {

    companion object {
        private const val JUMP_KEY_HOSPITAL_ID = "hospitalId"

        /**
         * 启动本activity
         */
        fun goThis(context: Context, hospitalId:String){
            val intent = Intent(context, HospitalInfoActivity::class.java)
            intent.putExtra(JUMP_KEY_HOSPITAL_ID, hospitalId)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): HospitalDetaillVm {
        return viewModel<HospitalDetaillVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_hospital_info
    }

    override fun initView() {
        setToolbarText("医院详情页")

        initBundle()

        setListener()
    }

    private fun setListener() {
        // A tap before the detail has loaded is ignored, which is what lets callPhone and callMap
        // use !! on detaill.value.
        findViewById<TextView>(R.id.tv_call_phone).setOnClickListener {
            if (mViewModel.detaill.value !=null){
                callPhone()
            }
        }
        findViewById<TextView>(R.id.tv_navigation).setOnClickListener {
            if (mViewModel.detaill.value!=null){
                callMap()
            }
        }
    }

    private fun callMap() {

        // When MapUtils.goTomap returns false, a toast tells the user that neither supported map
        // app is installed.
        if (!MapUtils.goTomap(this, mViewModel.detaill.value!!.address)){
            showToastText("你还没有安装地图百度地图或高德地图,暂无法使用导航功能")
        }
    }

    private fun callPhone() {
        val phoneNumber = mViewModel.detaill.value!!.telephone
        //添加动态权限
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CALL_PHONE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CALL_PHONE),
                17
            )
        } else {
            //拨打电话的隐式intent
            val intent = Intent(Intent.ACTION_CALL)
            // ACTION_CALL dials straight away rather than opening the dialer. For example, a
            // telephone of "12345" becomes the URI tel:12345.
            val data = Uri.parse("tel:$phoneNumber")
            intent.data = data
            startActivity(intent)
        }
    }

    private fun initBundle() {
        // A missing extra leaves the id as an empty string rather than null.
        mViewModel.hospitalId = intent.getStringExtra(JUMP_KEY_HOSPITAL_ID)?:""
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        // Every emission repopulates the views. Because of it!!, a null emission would throw.
        mViewModel.detaill.observe(this,{
            setViewData(it!!)
        })
    }

    private fun setViewData(detaill: HospitalDetaillRs) {

        ImageLoader.loadImgCircle(findViewById<ImageView>(R.id.iv_hospital_icon),detaill.picture,R.mipmap.label_yishengzaixian)
        findViewById<TextView>(R.id.tv_hispital_name).text = detaill.title
        // A null or empty level or keyword hides its tag. Otherwise the text is set and the
        // visibility stays as the layout defines it.
        if (detaill.type_level.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_tag_leavel).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_tag_leavel).text = detaill.type_level
        }
        if (detaill.keywords.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_tag_public).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_tag_public).text = detaill.keywords
        }

        findViewById<TextView>(R.id.tv_hospital_detaill).text = detaill.digest

        findViewById<TextView>(R.id.tv_hospital_address_value).text = detaill.address

        findViewById<TextView>(R.id.tv_hospital_tel_value).text = detaill.telephone

        // The group is visible only when is_quick is true.
        findViewById<Group>(R.id.group).visibility = if (detaill.is_quick){
            View.VISIBLE
        }else{
            View.GONE
        }
    }
}
