/*
 * Shows a doctor's summary records for a phone consultation order as a chat-style list. goThis
 * passes the order and doctor ids as intent extras, and initBundle copies them into
 * PhoneInquiryHistoryVm, whose startRequest uses them to fetch data. The RecyclerView's
 * ChatAdapter is built on mDatas, and the messageDatas observer fills that list before notifying
 * the adapter.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 查看历史电话问诊
 */
class PhoneInquiryHistoryActivity : MBaseActivity<PhoneInquiryHistoryVm>() {

    companion object {
        private const val JUMP_KEY_ORDER_ID = "jumpKeyOrderId"
        private const val JUMP_KEY_DOCTOR_ID = "jumpKeyDoctorId"
        /**
         * Both ids are sent as strings; on the receiving side a missing extra becomes an empty
         * string rather than null.
         */
        fun goThis(context: Context, orderId: String, doctorId: String) {
            Intent(context, PhoneInquiryHistoryActivity::class.java).apply {
                putExtra(JUMP_KEY_ORDER_ID, orderId)
                putExtra(JUMP_KEY_DOCTOR_ID, doctorId)
            }.run {
                context.startActivity(this)
            }
        }
    }

    override fun initViewModel(): PhoneInquiryHistoryVm {
        return viewModel<PhoneInquiryHistoryVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_phone_inquiry_history
    }

    //设置适配器数据数据
    private val mDatas = mutableListOf<ChatAdapter.MessageItem>()
    /**
     * The adapter is built with mDatas, which startObserver fills in place before calling
     * notifyDataSetChanged.
     */
    private val mAdapter: ChatAdapter =
    ChatAdapter(mDatas, object : ChatAdapter.AdapterClickListener {
        override fun onClickHead(doctorId: String) {
            // An empty id, such as one from a missing extra, opens no doctor page.
            if (doctorId.isNotEmpty()) {
                DoctorInfoActivity.goThis(this@PhoneInquiryHistoryActivity, doctorId = doctorId)
            }
        }

        override fun translateSuccesss(position: Int) {
        }

        // Translation progress is shown with this screen's own loading indicator.
        override fun showTranslateLoading() {
            showLoading()
        }

        override fun hideTranslateLoading(isSuccess: Boolean) {
            hideLoading()
        }


    })


    override fun initView() {
        setToolbarText("医生总结记录")
        initBundle()
        intiRecykeView()
    }

    private fun initBundle() {
        // The ids must be set before startRequest runs, because both requests read them from the
        // view model.
        mViewModel.orderId = intent.getStringExtra(JUMP_KEY_ORDER_ID).orEmpty()
        mViewModel.doctorId = intent.getStringExtra(JUMP_KEY_DOCTOR_ID).orEmpty()
    }

    private fun intiRecykeView() {
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
    }

    override fun initData() {
        mViewModel.startRequest()
    }

    override fun startObserver() {
        mViewModel.messageDatas.observe(this, Observer {
            // addAll appends, so each emission of messageDatas adds its items after those already
            // shown.
            mDatas.addAll(it)
            mAdapter.notifyDataSetChanged()
        })
    }


}
