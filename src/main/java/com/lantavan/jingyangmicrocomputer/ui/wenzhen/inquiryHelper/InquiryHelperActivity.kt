/*
 * Runs a three-step inquiry flow (inquiry info, doctor choice, doctor handling) inside a
 * ViewPager2 whose swiping is turned off, so the page changes only through onCheck. initView reads
 * the launch extras first, then builds the pager adapter from them, then selects step 0. A page
 * hands the created question to formSubmit, which moves to step 1, and goPay then opens the
 * payment screen for that order. The result for request code 17 moves to step 2 on RESULT_OK, or
 * back to step 1 with a toast otherwise.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import kotlinx.android.synthetic.main.activity_inquiry_helper.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class InquiryHelperActivity:MBaseActivity<EmptyViewModel>() {
    companion object{
        private const val JUMP_KEY_HELPER_TYPE="jumpKeyHelperType"
        private const val JUMP_KEY_HELPER_CHINIC_NO="jumpKeyHelperChinicNo"
        private const val JUMP_KEY_HELPER_ORDER_ID="jumpKeyHelperOrderId"
        /**
         * Sets no order id, so initBundle falls back to an empty orderId.
         */
        fun goThis(context: Context,helperType: AppConstant.InqueryHelperType,chinicNo:String){
            val intent=Intent(context,InquiryHelperActivity::class.java)
            intent.putExtra(JUMP_KEY_HELPER_TYPE,helperType)
            intent.putExtra(JUMP_KEY_HELPER_CHINIC_NO,chinicNo)
            context.startActivity(intent)
        }

        /**
         * Sets no clinic number, so chinicNo becomes null and the adapter gets an empty string.
         */
        fun goThisByTuwenwenzhen(context: Context,orderId:String){
            val intent=Intent(context,InquiryHelperActivity::class.java)
            intent.putExtra(JUMP_KEY_HELPER_TYPE,AppConstant.InqueryHelperType.Tuwenwenzhen)
            intent.putExtra(JUMP_KEY_HELPER_ORDER_ID,orderId)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initBundle, and read by initViewPager and goPay, so initBundle must run first.
     */
    private lateinit var inqueryType:AppConstant.InqueryHelperType
    /**
     * Set only by formSubmit, and goPay reads it, so calling goPay before any submit throws for an
     * uninitialized lateinit.
     */
    lateinit var questionCreateRs:QuestionCreateRs
    /**
     * Stays empty until initViewPager fills it, so onCheck must not run before that or
     * steps[index] goes out of range.
     */
    var steps:List<TextView> = ArrayList()
    var chinicNo:String?=""
    var orderId=""
    override fun initViewModel(): EmptyViewModel {
        val viewModel:EmptyViewModel by viewModel()
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_inquiry_helper
    }

    override fun initData() {

    }

    override fun initView() {
        setToolbarText("问诊助手")
        // Must come before initViewPager, because the adapter takes inqueryType, chinicNo and
        // orderId.
        initBundle()
        initViewPager()
        onCheck(0)
        setListener()
    }

    private fun initBundle() {
        // A missing or absent extra falls back to Jisuwenzhen.
        inqueryType=intent.getSerializableExtra(JUMP_KEY_HELPER_TYPE) as AppConstant.InqueryHelperType?
            ?:AppConstant.InqueryHelperType.Jisuwenzhen
        chinicNo=intent.getStringExtra(JUMP_KEY_HELPER_CHINIC_NO)
        orderId=intent.getStringExtra(JUMP_KEY_HELPER_ORDER_ID)?:""
    }

    private fun setListener() {
    }



    private fun onCheck(index:Int){
        // Indices 3 and above are ignored, while negative ones are not checked.
        if (index<3){
            // Turns every step label grey, then highlights only the current step.
            steps.forEach { it.setTextColor(Color.parseColor("#A5A7AF")) }
            steps[index].setTextColor(getColor(R.color.colorAccentBold))
            vp_helper.currentItem=index
        }
    }

    override fun startObserver() {

    }

    private fun initViewPager(){
        vp_helper.adapter=InquiryHelperAdapter(this,3,inqueryType,chinicNo?:"",orderId)
        // Stops user swiping, so steps advance only in code.
        vp_helper.isUserInputEnabled=false
        steps= mutableListOf(tv_inquiry_info,tv_doctor_choose,tv_doctor_handle)
    }

    fun formSubmit(it: QuestionCreateRs){
        onCheck(1)
        questionCreateRs=it
    }

    fun goPay(){
        // Only Jisuwenzhen and Tuwenjizhen open payment, and any other type, such as Tuwenwenzhen,
        // does nothing here.
        if (inqueryType==AppConstant.InqueryHelperType.Jisuwenzhen){
            HealthPayActivity.goThisByJisuwenhen(this,questionCreateRs.order_id)
        }else if (inqueryType==AppConstant.InqueryHelperType.Tuwenjizhen){
            HealthPayActivity.goThisByTuwenjizhen(this,questionCreateRs.order_id)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode== 17){
            if (resultCode== Activity.RESULT_OK){
                onCheck(2)
            }else{
                onCheck(1)
                showToastText("支付失败,请稍后重试")
            }
        }
    }


}
