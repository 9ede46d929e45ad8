/*
 * Shows the booking details of a phone consultation order. goThis passes the order id as an intent
 * extra. initBundle copies it into the view model, so the request started by initData queries that
 * order. startObserver fills the text views once ordertelRes emits the response, and the button
 * leads to HomePageActivity.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderTelGetRs
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class InquiryPhoneResultActivity : MBaseActivity<InquiryPhoneResultVm>(){

    override fun initViewModel():InquiryPhoneResultVm = viewModel<InquiryPhoneResultVm>().value
    override fun initView() {
        setToolbarText("预约信息")
        initBundle()
        findViewById<Button>(R.id.bt_next).setOnClickListener {
            goNext(HomePageActivity::class.java)
        }
    }

    private fun initBundle(){
        // Throws if the extra is missing, so start this screen only through goThis.
        mViewModel.orderId = intent.getStringExtra(JUMP_KEY_ORDER_ID)!!
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        mViewModel.ordertelRes.observe(this) {
            setViewByData(it!!)
        }
    }

    private fun setViewByData(rs: OrderTelGetRs){
        findViewById<TextView>(R.id.tv_doctor_name).text = rs.doctor_name
        findViewById<TextView>(R.id.tv_name).text = rs.patient_name
        findViewById<TextView>(R.id.tv_doctor_time).text = rs.first_dial_time
        findViewById<TextView>(R.id.tv_tel).text = rs.phone
        // Surrounding whitespace is trimmed from the problem text before it is displayed.
        findViewById<TextView>(R.id.tv_info).text = rs.problem.trim()
    }

    override fun getLayoutResId(): Int = R.layout.activity_inquiry_phone_result

    override fun isNeedGoHomePage(): Boolean = true

    companion object{
        private const val JUMP_KEY_ORDER_ID = "orderId"
        fun goThis(context: Context,orderId: String){
            val intent = Intent(context,InquiryPhoneResultActivity::class.java)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            (context as Activity).finish()
            context.startActivity(intent)
        }
    }

}
