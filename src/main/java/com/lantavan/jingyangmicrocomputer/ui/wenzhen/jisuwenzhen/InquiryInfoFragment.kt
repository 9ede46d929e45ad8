/*
 * Runs a chat-style inquiry screen. Messages from the view model fill a RecyclerView, and text
 * typed in the send bar or picked from the list goes back to the view model. initView copies the
 * arguments into the view model, then wires up the list and the send bar. The observers do three
 * things: replace the whole message list, pass a created question to the host activity, and open
 * the chat screen once a person is chosen. Taps on person tags and the person form dialog both end
 * in saveAndSendPatientData.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.SendChatView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.InquiryHelperActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter.MessageItem
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter.MessageItemChoosePersonTag
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter.MessageItemChooseQuestion
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The fragment itself implements the adapter's and the dialog's click callbacks, so mAdapter and
 * each PersonFormDialogFragment report back here.
 */
class InquiryInfoFragment : MBaseFragment<InquiryInfoVm>(),ChatAdapter.AdapterClickListener,PersonFormDialogFragment.ClickListener {
    override fun onClickHead(doctorId: String) {

    }

    companion object{
        /**
         * The values are written through the property setters, so they land in the arguments
         * Bundle. orderId is left unset and later reads as an empty string.
         */
        fun newInstance(type: AppConstant.InqueryHelperType,clinicNo:String): InquiryInfoFragment {
            val tuwenProvisionalInquiryFragment = InquiryInfoFragment()
            tuwenProvisionalInquiryFragment.inqueryHelperType = type
            tuwenProvisionalInquiryFragment.clinicNo = clinicNo
            return tuwenProvisionalInquiryFragment
        }
        /**
         * Same as above, plus orderId, which onChoosePerson later passes to ChatActivity.
         */
        fun newInstance(type: AppConstant.InqueryHelperType,clinicNo:String,orderId:String): InquiryInfoFragment {
            val tuwenProvisionalInquiryFragment = InquiryInfoFragment()
            tuwenProvisionalInquiryFragment.inqueryHelperType = type
            tuwenProvisionalInquiryFragment.clinicNo = clinicNo
            tuwenProvisionalInquiryFragment.orderId = orderId
            return tuwenProvisionalInquiryFragment
        }
        /**
         * With no arguments, the getters fall back to Jisuwenzhen and to empty strings for
         * clinicNo and orderId.
         */
        fun newInstance():InquiryInfoFragment{
            return InquiryInfoFragment()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_inquiry_doctor_info
    }


    override fun initViewModel(): InquiryInfoVm {
        return getViewModel()
    }

    /**
     * The adapter reads this same list instance. It is changed in place and each change is
     * followed by a notify call, so the adapter stays in step.
     */
    val mDatas = mutableListOf<MessageItem>()
    val mAdapter = ChatAdapter(mDatas,this)

    // Kept in the arguments, so a fragment the system makes again keeps them.
    var inqueryHelperType: AppConstant.InqueryHelperType
        get() = arguments?.getSerializable("inqueryHelperType") as AppConstant.InqueryHelperType? ?: AppConstant.InqueryHelperType.Jisuwenzhen
        set(value) { arguments = (arguments ?: Bundle()).apply { putSerializable("inqueryHelperType", value) } }
    var clinicNo: String
        get() = arguments?.getString("clinicNo") ?: ""
        set(value) { arguments = (arguments ?: Bundle()).apply { putString("clinicNo", value) } }
    var orderId: String
        get() = arguments?.getString("orderId") ?: ""
        set(value) { arguments = (arguments ?: Bundle()).apply { putString("orderId", value) } }

    override fun initView() {
        initBundle()
        initRecyleView()
        initSendMessageView()
    }

    private fun initBundle() {
        // Passes the argument values to the view model before the list and send bar are wired.
        this.mViewModel.setInqueryHelperType(inqueryHelperType)
        this.mViewModel.setClinicNo(clinicNo)
    }

    private fun initSendMessageView() {
        view!!.findViewById<SendChatView>(R.id.sc_main).setListener(object : SendChatView.SendListener{
            override fun sendMessage(type: Int, msg: String) {
                // Type 1 goes through sendConditionData and type 0 goes to sendUserImg. Any other
                // type is dropped.
                if (type == 1) {
                    sendConditionData(msg)
                } else if (type == 0) {
                    mViewModel.sendUserImg(msg)
                }
            }

        })
        view!!.findViewById<SendChatView>(R.id.sc_main).hidePicSendButton()
        view!!.findViewById<SendChatView>(R.id.sc_main).setTextLimit(10)

        view!!.findViewById<SendChatView>(R.id.sc_main).setFragment(this)
        view!!.findViewById<SendChatView>(R.id.sc_main)
                .llEdit
                .setOnTouchListener(object : View.OnTouchListener {
                    // If the keyboard is already up, returning false lets the edit area handle the
                    // touch as usual. Otherwise the touch is consumed: the input gets focus, the
                    // keyboard is shown, and after 250 ms the list scrolls to the last item.
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        if (isSoftShowing()) {//软键盘已显示
                            return false
                        } else {//显示软键盘
                            mViewModel.launchOnUINoLoadding {
                                view!!.findViewById<SendChatView>(R.id.sc_main).mEtChat.requestFocus()
                                context?.let { showSoftInput(it, view!!.findViewById<SendChatView>(R.id.sc_main).mEtChat) }
                                delay(250L)
                                view!!.findViewById<RecyclerView>(R.id.rv_inquiry).scrollToPosition(mDatas.size-1)
                            }
                            return true
                        }
                    }
                })
        view!!.findViewById<RecyclerView>(R.id.rv_inquiry)
                .setOnTouchListener(object : View.OnTouchListener {
                    // Any touch on the list hides the keyboard. Returning false still lets the
                    // list scroll and deliver item clicks.
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        context?.let { hideSoftInput(it, view!!.findViewById<SendChatView>(R.id.sc_main).mEtChat) }
                        return false
                    }
                })
    }

    /**
     * Requires the context to be an Activity, or the cast throws.
     */
    private fun isSoftShowing(): Boolean {
        val screenHeight = (context as Activity).window.decorView.height

        val rect = Rect()
        (context as Activity).window.decorView.getWindowVisibleDisplayFrame(
                rect
        )

        // Multiplying before dividing keeps integer precision. Example: a decor height of 1800
        // gives a limit of 1200. A visible bottom of 1000 means the keyboard counts as shown,
        // while a bottom of 1800 means it does not.
        return screenHeight * 2 / 3 > rect.bottom
    }

    /**
     * SHOW_FORCED asks the input method to show even when the view did not request it implicitly.
     */
    fun showSoftInput(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                view,
                InputMethodManager.SHOW_FORCED
        )
    }

    fun hideSoftInput(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun initRecyleView() {
        view!!.findViewById<RecyclerView>(R.id.rv_inquiry).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_inquiry).adapter = mAdapter
    }

    override fun initData() {
        mViewModel.setTestData()
    }

    override fun startObserver() {
        // Each emission replaces the whole list rather than appending to it.
        mViewModel.getAllMessage().observe(this, Observer {
            setMessageDatas(it)
        })
        mViewModel.getQuestionCreateResult().observe(this, Observer {
            // The created question is handed to the host activity, which the cast in formSumbit
            // requires to be an InquiryHelperActivity.
            formSumbit(it!!)
        })
        mViewModel.getPersonChooseResult().observe(this, Observer {
            onChoosePerson(it!!)
        })
    }

    private fun onChoosePerson(person: InquiryInfoVm.PersonBean) {
        // Combines the orderId from the arguments and a fixed Tuwenwenzhen pay type with the
        // chosen person's name, sex and age. Nothing happens when the fragment has no context.
        context?.let { ChatActivity.goThisByTuwenwenzhen(it,orderId,AppConstant.DoctorPayType.Tuwenwenzhen,person.name,person.sex,person.age) }
    }

    private fun formSumbit(it: QuestionCreateRs) {
        var activity = activity as InquiryHelperActivity
        activity.formSubmit(it)
    }

    private fun setQuestionMessage(message: MessageItem?){
        mDatas.add(message!!)
        mAdapter.notifyItemInserted(mDatas.size-1)
    }

    /**
     * clear plus addAll keeps the list instance the adapter holds, instead of swapping in a new
     * one.
     */
    private fun setMessageDatas(messageDatas: List<MessageItem>) {
        mDatas.clear()
        mDatas.addAll(messageDatas)
        mAdapter.notifyDataSetChanged()
    }

    override fun onClickShowPersonForm() {
        // The dialog gets this fragment as its listener and reports the filled form back through
        // onSumbit.
        var personFormDialogFragment  = PersonFormDialogFragment(this)
        personFormDialogFragment.show(requireFragmentManager(),"")
    }

    /**
     * A tapped person tag and a submitted form (onSumbit) both feed the same
     * saveAndSendPatientData call.
     */
    override fun onClickItemPerson(personTag: MessageItemChoosePersonTag) {
        mViewModel.saveAndSendPatientData(personTag.name,personTag.sex,personTag.age)
    }

    /**
     * A tapped question is sent exactly as if it had been typed into the send bar.
     */
    override fun onClickQuestion(itemChooseQuestion: MessageItemChooseQuestion) {
        sendConditionData(itemChooseQuestion.name)
    }

    override fun onSumbit(name: String, sex: String, age: Int) {
        mViewModel.saveAndSendPatientData(name,sex,age)
    }

    /**
     * The message is sent only when the view model has userData. Without it, the text is dropped
     * and the send bar stays as it was.
     */
    private fun sendConditionData(msg: String) {
        val userData = mViewModel.userData
        if (null != userData) {
            mViewModel.sendMessage(userData.avatar, msg)
            // After a send, setDisalbeInput(false) is called and the picture button hidden in
            // initSendMessageView is shown again.
            view!!.findViewById<SendChatView>(R.id.sc_main).setDisalbeInput(false)
            view!!.findViewById<SendChatView>(R.id.sc_main).showPicSendButton()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The send bar gets the first chance at the result. When it reports true, nothing else
        // runs; otherwise the result goes to the superclass.
        if (view!!.findViewById<SendChatView>(R.id.sc_main).onActivityResult_2(requestCode, resultCode, data)) {

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    

}
