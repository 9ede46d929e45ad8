/*
 * Shows a hospital's long-form information from an object passed in the launch intent, without any
 * request. goThis serializes a HospitalDetaillRs into the intent, and initView reads it back and
 * fills the views. Each section shows its title and value only when the matching field is
 * non-null. The detail text is rendered as HTML. initData and startObserver are left empty because
 * all data arrives with the intent.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.Detail
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel

class HospitalInfoDetaillActivity: MBaseActivity<HospitalDetaillVm>() {

    companion object{
        private const val JUMP_KEY_HOSPITAl = "hospital"


        fun goThis(context: Context,hospitalDetaillRs:HospitalDetaillRs){
            val intent = Intent(context, HospitalInfoDetaillActivity::class.java)
            // Casting to Serializable selects the Serializable overload of putExtra.
            // HospitalDetaillRs must implement Serializable, or this cast throws.
            intent.putExtra(JUMP_KEY_HOSPITAl,hospitalDetaillRs as Serializable)
            context.startActivity(intent)
        }
    }
    override fun initViewModel(): HospitalDetaillVm {
        return viewModel<HospitalDetaillVm>().value
    }

    override fun getLayoutResId(): Int {
       return R.layout.activity_hospital_info_detaill
    }

    override fun initView() {
        initBundle()
    }

    private fun initBundle() {
        // This cast throws if the activity is started without the extra, so it must be launched
        // through goThis.
        val hopi = intent.getSerializableExtra(JUMP_KEY_HOSPITAl) as HospitalDetaillRs
        setViewByDetail(hopi)


    }

    private fun setViewByDetail(it: HospitalDetaillRs) {
        // Only null hides a section. An empty string still shows its title with a blank value.
        if (it.detail !=null){
            findViewById<TextView>(R.id.tv_hospital_content_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_detail).visibility = View.VISIBLE
            setDetaillText(it.detail!!)
        }else{
            findViewById<TextView>(R.id.tv_hospital_content_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_detail).visibility = View.GONE
        }

        if (it.address !=null){
            findViewById<TextView>(R.id.tv_hos_address_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_address).text = it.address
        }else{
            findViewById<TextView>(R.id.tv_hos_address_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_address).visibility = View.GONE
        }

        if (it.telephone !=null){
            findViewById<TextView>(R.id.tv_hos_tel_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone).text = it.telephone
        }else{
            findViewById<TextView>(R.id.tv_hos_tel_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_phone).visibility = View.GONE
        }

        if (it.title !=null){
            // The toolbar text changes only when a title is present.
            setToolbarText(it.title)
        }

    }

    private fun setDetaillText(detail: Detail) {
        // From API 24 onward, the flags overload is used. FROM_HTML_MODE_LEGACY keeps the same
        // block spacing as the single-argument call in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.tv_detail).setText(
                Html.fromHtml(detail.text,
                    Html.FROM_HTML_MODE_LEGACY
                ), TextView.BufferType.NORMAL
            )
        } else {
            findViewById<TextView>(R.id.tv_detail).setText(
                Html.fromHtml(detail.text),
                TextView.BufferType.SPANNABLE
            )
        }
    }

    override fun initData() {
    }

    override fun startObserver() {
    }
}
