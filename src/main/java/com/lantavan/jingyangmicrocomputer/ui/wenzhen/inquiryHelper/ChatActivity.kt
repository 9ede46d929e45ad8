/*
 * Runs a chat screen for one order, backed by ChatVm and a RecyclerView whose adapter shares the
 * list mData with this activity. The companion helpers put the order id, page type, history flag
 * and finish-home flag into the Intent. initView copies those extras into the view model, then
 * starts it and requests data. The LiveData observers either replace or append messages in mData,
 * then notify the adapter, and they also fill the doctor header and toolbar. onNewIntent reloads
 * only when the order id changes, and onDestroy stops the view model.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseVoiceActivity
import com.lantavan.jingyangmicrocomputer.common.ISendChatView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatVm
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.xiasuhuei321.loadingdialog.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_chat.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChatActivity : MBaseVoiceActivity<ChatVm>(), ChatAdapter.AdapterClickListener {

    /**
     * The adapter holds this same list by reference, so every change here has to be followed by a
     * matching notify call on mAdapter.
     */
    private val mData: MutableList<ChatAdapter.MessageItem> = mutableListOf<ChatAdapter.MessageItem>()
    val mAdapter = ChatAdapter(mData, this)

    /**
     * isNeedGoHomePage returns this value. initBundle reads it from the intent with a default of
     * true, so goThisByPicDocNewTask, which never puts the extra, leaves it true.
     */
    private var isNeedFinishHome = true

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        newIntentProcess(intent)
    }

    private fun newIntentProcess(intent: Intent?) {
        // A missing order id becomes an empty string. When the id equals the current orderId, the
        // whole block is skipped and the messages on screen stay as they are.
        val newOrderId = intent?.getStringExtra(JUMP_KEY_ORDER_ID)?:""
        if(newOrderId != mViewModel.orderId) {
            val newPageType = intent?.getSerializableExtra(JUMP_KEY_PAGE_TYPE)
            // This cast throws if the extra is absent or has another type. It also smart-casts
            // newPageType so it can be assigned below.
            newPageType as AppConstant.ChatPageType
            mViewModel.orderId = newOrderId
            mViewModel.chatPageType = newPageType
            mViewModel.isHistory = intent?.getBooleanExtra(JUMP_KEY_IS_HISTORY, false)?:false
            // isHistory is set before this call so the input bar matches the new intent. mData is
            // emptied before initRequest so messages from the previous order are not mixed in.
            initSendMessageView()
            mData.clear()
            mViewModel.initRequest()
        }
    }

    /**
     * Built on first use by showTranslateLoading. Back presses are not intercepted while it shows.
     */
    private val translateAlertDialog: LoadingDialog by lazy {
        LoadingDialog(this)
                .setLoadingText("语音识别中..请稍后")
                .setSuccessText("识别成功")
                .setFailedText("识别失败,请检查您的网络")
                .setInterceptBack(false)
    }

    override fun initViewModel(): ChatVm = viewModel<ChatVm>().value

    override fun isNeedGoHomePage(): Boolean {
        return this.isNeedFinishHome
    }


    override fun getLayoutResId(): Int = R.layout.activity_chat

     override fun startObserver() {
         // This replaces the whole list. With 12 items it jumps to position 11 at once, then
         // smooth-scrolls to the last position again after 500 ms.
         mViewModel.allMessage.observe(this, Observer { data ->
            if (data != null) {
                mData.clear()
                mData.addAll(data)
                mAdapter.doctorImage = mViewModel.doctorHeadSrc
                mAdapter.notifyDataSetChanged()
                if(mAdapter.itemCount > 0) {
                    rv_inquiry.scrollToPosition(mAdapter.itemCount  - 1)
                    Handler().postDelayed(Runnable {
                        rv_inquiry.smoothScrollToPosition(mAdapter.itemCount  - 1)
                    }, 500)
                }
            }
        })

         // This handles a single new message: it is added at the end and that one position is
         // notified, e.g. the list grows to size 5 and position 4 is inserted.
         mViewModel.appendMessage.observe(this, Observer { newMessage ->
            if(newMessage != null) {
                mData.add(newMessage)
                mAdapter.notifyItemInserted(mData.size - 1)
                rv_inquiry.scrollToPosition(mData.size -1)
            }
        })

         mViewModel.remainCount.observe(this, Observer {
            setDoctorInfo(it)
        })

         mViewModel.doctorName.observe(this, Observer {
             setDoctorNameAndId()
         })

         mViewModel.emptyDoctorResult.observe(this, Observer {
             showEmptyOrder()
         })
    }

    private fun showEmptyOrder() {
        showSignBtnAlertText("当前医生还未连接,请稍后...") {
            finish()
        }
    }

    private fun setDoctorNameAndId() {
        // A null name counts as length 0, so nothing changes until a non-empty name arrives. The
        // !! below depends on this check.
        if(mViewModel.doctorName.value?.length?:0 > 0) {
            showCommentView()
            setToolbarText(mViewModel.doctorName.value!!)
        }
    }

    private fun showCommentView() {
        tv_right.visibility = View.VISIBLE
        tv_right.text = "评价"
        tv_right.setTextColor(resources.getColor(R.color.colorPrimary, theme))
    }

    private fun setDoctorInfo(count: Int) {
        // Telephone inquiries keep the header hidden, so count, avatar and banner are never filled
        // for them.
        if(mViewModel.isTelInquiry()) return
        tv_count.text = count.toString()
        ImageLoader.loadImgCircle(iv_doctor_head, mViewModel.doctorHeadSrc)
        ll_tag.visibility = View.VISIBLE
        tv_doctor_top.text = "林医生为您匹配的医生已接诊，时刻为您服务，如有消息不及时，医生可能处于手术中，感谢您的理解！"
        tv_doctor_top.visibility = View.VISIBLE
    }

    /**
     * The view model is stopped before the base class tears the activity down.
     */
    override fun onDestroy() {
        mViewModel.onStop()
        super.onDestroy()
    }

    override fun onClickHead(doctorId: String) {
        // An empty doctor id is ignored, so no info page opens.
        if(doctorId.length > 0) {
            DoctorInfoActivity.goThis(this@ChatActivity, doctorId)
        }
    }

    override fun setEditText(s: String) {
    }

    override fun initData() {

    }

    /**
     * initBundle runs first because onStart, initRequest and initSendMessageView all read the
     * orderId, chatPageType and isHistory values it sets.
     */
    override fun initView() {
        setToolbarText("")
        initBundle()
        mViewModel.onStart()
        mViewModel.initRequest()
        initRecyle()
        initSendMessageView()
        startVoicePermissioin()
        setListener()
    }

    private fun setListener() {
        tv_right.setOnClickListener {
            onClickComment()
        }
        tv_kefu.setOnClickListener {
            mViewModel.checkAndLoginHuanxinView(this)
        }
    }

    private fun onClickComment() {
        // The comment page opens only when both the doctor id and the order id are non-empty.
        if(mViewModel.doctorId.length > 0 && mViewModel.orderId.length > 0) {
            DoctorCommentActivity.goThis(this, mViewModel.orderId, mViewModel.doctorId)
        }
    }

    private fun initSendMessageView() {
        // History pages are read-only, so the input bar is hidden; live pages show it and
        // attach the send listener.
        if(mViewModel.isHistory) {
            sc_main.visibility = View.GONE
        } else {
            sc_main.visibility = View.VISIBLE
            sc_main.setActivity(this@ChatActivity)
            sc_main.setSendListener(object : ISendChatView.onSendListener {
                override fun sendPic(picPath: String) {
                    mViewModel.uploadAndSendImage(picPath)
                }

                override fun sendVoice(voicePath: String, timeLong: String) {
                    mViewModel.uploadAndSendVoice(voicePath, timeLong)
                }

                override fun sendMessage(textString: String) {
                    mViewModel.sendMessageContent(textString)
                }

            })
        }
    }

    private fun initRecyle() {
        rv_inquiry.layoutManager = LinearLayoutManager(this@ChatActivity)
        rv_inquiry.adapter = mAdapter
    }

    private fun initBundle() {
        val orderid = intent.getStringExtra(JUMP_KEY_ORDER_ID)?:""
        // As in newIntentProcess, this cast throws when the page type extra is missing.
        val pageType = intent.getSerializableExtra(JUMP_KEY_PAGE_TYPE)
                as AppConstant.ChatPageType
        isNeedFinishHome = intent.getBooleanExtra(JUMP_KEY_IS_NEED_FINISH_HOME, true)
        mViewModel.orderId = orderid
        mViewModel.chatPageType = pageType
        mViewModel.isHistory = intent.getBooleanExtra(JUMP_KEY_IS_HISTORY, false)
    }

    override fun showTranslateLoading() {
      translateAlertDialog.show()
    }

    override fun hideTranslateLoading(isSuccess: Boolean) {
        translateAlertDialog.close()
    }

    override fun translateSuccesss(position: Int) {
    // position indexes mData, which lines up with the adapter positions because the adapter reads
    // the same list.
    mViewModel.saveTranslateText(mData.get(position))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The send bar sees results first. The base class gets them only when onActivityResult_2
        // returns false.
        if(!sc_main.onActivityResult_2(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val JUMP_KEY_ORDER_ID = "orderid"
        /**
         * Private, so other screens set the page type only through the goThis helpers below.
         */
        private const val JUMP_KEY_PAGE_TYPE = "pageType"
        const val JUMP_KEY_IS_HISTORY = "JumpKeyIsHistory"
        const val JUMP_KEY_IS_NEED_FINISH_HOME = "JumpKeyIsNeedFinishHome"

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity Context. It leaves out
         * the finish-home extra, so the default of true applies.
         */
        fun goThisByPicDocNewTask(context: Context, orderId: String, isHistory: Boolean = false){
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            intent.putExtra(JUMP_KEY_PAGE_TYPE, AppConstant.ChatPageType.PicDoc)
            intent.putExtra(JUMP_KEY_IS_HISTORY, isHistory)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun goThisByPicDoc(context: Context, orderId: String, isHistory: Boolean = false, isNeedFinishHome: Boolean = true){
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            intent.putExtra(JUMP_KEY_PAGE_TYPE, AppConstant.ChatPageType.PicDoc)
            intent.putExtra(JUMP_KEY_IS_HISTORY, isHistory)
            intent.putExtra(JUMP_KEY_IS_NEED_FINISH_HOME, isNeedFinishHome)
            context.startActivity(intent)
        }

        fun goThisByTel(context: Context, orderId: String, isHistory: Boolean = false, isNeedFinishHome: Boolean = true){
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(JUMP_KEY_ORDER_ID, orderId)
            intent.putExtra(JUMP_KEY_PAGE_TYPE, AppConstant.ChatPageType.Tel)
            intent.putExtra(JUMP_KEY_IS_HISTORY, isHistory)
            intent.putExtra(JUMP_KEY_IS_NEED_FINISH_HOME, isNeedFinishHome)
            context.startActivity(intent)
        }

    }

}
