/*
 * Runs a scripted chat. Each step adds messages to mDatas and shows one input panel through
 * showPanel: the patient list, then the common questions or free text, then the duration, then
 * submit. The choices are collected into mViewModel.bean (patient_id, problem) and into patientSj,
 * and onSubmit builds a QuestionCreateRq from them for the next screen. The view model supplies
 * the patients, the common questions and the result of adding a patient through LiveData observed
 * in startObserver.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import com.lantavan.jingyangmicrocomputer.ui.inquiry.patient.PatienInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorChooseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.PersonFormDialogFragment
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import kotlinx.android.synthetic.main.activity_collect_information.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 问诊信息采集
 * Asks, chat-style, for the patient, the complaint and how long it has lasted.
 * With a doctor (goThis2, from the doctor page) the order is confirmed on PatienInfoActivity;
 * without one (goThis, from H5) a doctor is chosen first on DoctorChooseActivity.
 */
class CollectInformationActivity : MBaseActivity<CollectInformationVm>(),
    PersonFormDialogFragment.ClickListener {

    companion object {
        private const val JUMP_KEY_BEAN = "jumpKeyBean"

        fun goThis(context: Context) {
            // Both entry points start the activity only inside the login check callback, so it
            // opens only after the login check has run its callback.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                context.startActivity(Intent(context, CollectInformationActivity::class.java))
            }
        }

        fun goThis2(context: Context, bean: PicDocInquiryBean) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, CollectInformationActivity::class.java)
                // The bean travels as a Parcelable extra and is read back in initBundle.
                intent.putExtra(JUMP_KEY_BEAN, bean)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The adapters hold these same lists, so every change is followed by a notify call.
     */
    private val mDatas = mutableListOf<CollectInformationAdapter.MessageItem>()
    private val mAdapter = CollectInformationAdapter(mDatas)
    private val mPatients = mutableListOf<PatientRs>()
    private val mArchivistAdapter = CollectArchivistAdapter(mPatients)
    private val mQuestions = mutableListOf<String>()
    /**
     * These four choices are fixed, and the chosen text becomes patientSj as it stands.
     */
    private val mTimes = mutableListOf("一周内", "一个月内", "半年内", "半年以上")

    /**
     * 患病时长
     * Passed on as patientSj.
     */
    private var patientSj = ""
    /**
     * Every problem sent is stored in order, repeats included. onChooseTime joins them with "，"
     * into bean.problem.
     */
    private val problems = mutableListOf<String>()
    /**
     * The text "name sex age岁", used as the label of the summary card.
     */
    private var patientText = ""

    override fun initViewModel(): CollectInformationVm {
        return viewModel<CollectInformationVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_collect_information
    }

    override fun initView() {
        setToolbarText("图文问诊")
        // initBundle must run before initRecyclerView, because the header built there reads
        // mViewModel.bean.
        initBundle()
        initRecyclerView()
        setListener()
        acceptMessage("您好，我是您的问诊助手，请选择本次就诊的患者")
        showPanel(ll_patient)
    }

    private fun initBundle() {
        // Without a bean (the H5 entry) no doctor is chosen yet; the doctor fields stay empty.
        mViewModel.bean = intent.getParcelableExtra(JUMP_KEY_BEAN) ?: PicDocInquiryBean()
    }

    private fun initRecyclerView() {
        // The adapter reads its header view from the first count on, so it is set before the
        // adapter is attached; inflating the header against rv_main needs its layout manager.
        rv_main.layoutManager = LinearLayoutManager(this)
        mAdapter.setHeaderView(provideHeaderView())
        rv_main.adapter = mAdapter

        rv_archivist.layoutManager = LinearLayoutManager(this)
        rv_archivist.adapter = mArchivistAdapter
        // Both grids share one adapter class. mQuestions stays empty until the questionMutableList
        // observer fills it.
        gv_question.adapter = CollectTimeAdapter(this, mQuestions)
        gv_time.adapter = CollectTimeAdapter(this, mTimes)
    }

    /**
     * 医生信息
     * The H5 entry has no doctor and shows only the hint.
     */
    private fun provideHeaderView(): View {
        val view = layoutInflater.inflate(R.layout.header_collect_information, rv_main, false)
        val bean = mViewModel.bean
        if (bean.doctor_id.isEmpty()) {
            view.findViewById<View>(R.id.ll_doctor).visibility = View.GONE
        } else {
            ImageLoader.loadImgCircle(
                view.findViewById<ImageView>(R.id.iv_item_doctor),
                bean.image,
                R.mipmap.label_yishengzaixian
            )
            view.findViewById<TextView>(R.id.tv_doctor_name).text = bean.name
            // For example, "hospital | clinic", built from the bean's two names.
            view.findViewById<TextView>(R.id.tv_hospital_value).text =
                "${bean.hospital_name} | ${bean.second_clinic_name}"
        }
        return view
    }

    private fun setListener() {
        // The click position indexes mPatients directly, as the adapter is built on that list.
        mArchivistAdapter.setOnItemChildClickListener { _, _, position ->
            onChoosePatient(mPatients[position])
        }
        tv_append_patient.setOnClickListener {
            // The dialog reports back through this activity's onSumbit.
            PersonFormDialogFragment(this).show(supportFragmentManager, "")
        }
        gv_question.setOnItemClickListener { _, _, position, _ ->
            onSendProblem(mQuestions[position])
        }
        bt_send.setOnClickListener {
            val text = et_detail.text.toString().trim()
            // The text is trimmed first, so input made only of spaces counts as empty. The field
            // is cleared before the text is sent.
            if (text.isEmpty()) {
                showToastText("请描述患者的症状")
                return@setOnClickListener
            }
            et_detail.setText("")
            onSendProblem(text)
        }
        bt_next.setOnClickListener {
            // At least one problem, chosen or typed, is needed before the duration step.
            if (problems.isEmpty()) {
                showToastText("请描述患者的症状")
                return@setOnClickListener
            }
            acceptMessage("请问症状持续多长时间了？")
            showPanel(ll_time)
        }
        gv_time.setOnItemClickListener { _, _, position, _ ->
            onChooseTime(mTimes[position])
        }
        bt_submit.setOnClickListener {
            onSubmit()
        }
    }

    override fun initData() {
        // Loads the patient list and the common questions; their results arrive through the
        // observers.
        mViewModel.initRequest()
        mViewModel.getQuestion()
    }

    override fun startObserver() {
        mViewModel.patientList.observe(this) {
            // Replaces the whole list; a null list leaves it empty, and the empty hint is then
            // shown.
            mPatients.clear()
            it?.let { list -> mPatients.addAll(list) }
            mArchivistAdapter.notifyDataSetChanged()
            tv_empty_patient.visibility = if (mPatients.isEmpty()) View.VISIBLE else View.GONE
        }
        mViewModel.appendResult.observe(this) {
            // A new patient is listed once the list is loaded again.
            if (it) {
                // A successful add reloads the list; a failed one changes nothing.
                mViewModel.requestPatientList()
            }
        }
        mViewModel.questionMutableList.observe(this) {
            mQuestions.clear()
            it?.let { list -> mQuestions.addAll(list) }
            (gv_question.adapter as CollectTimeAdapter).notifyDataSetChanged()
        }
    }

    override fun onSumbit(name: String, sex: String, age: Int) {
        // The age is sent as a string.
        mViewModel.appendOrEdit(name, sex, age.toString())
    }

    private fun onChoosePatient(patient: PatientRs) {
        // The patient id is stored as a string, and the patient panel is hidden right after, so
        // the patient is chosen once.
        mViewModel.bean.patient_id = patient.id.toString()
        patientText = "${patient.patient_name} ${patient.patient_sex} ${patient.patient_age}岁"
        sendMessage(patientText)
        acceptMessage("请描述患者的主要症状，可点选下方的常见问题或直接输入")
        showPanel(ll_question)
    }

    private fun onSendProblem(text: String) {
        problems.add(text)
        sendMessage(text)
        // The panel stays on the question step so more problems can be added; the Next button
        // appears after the first one.
        bt_next.visibility = View.VISIBLE
    }

    private fun onChooseTime(time: String) {
        patientSj = time
        sendMessage(time)
        // For example, problems ["头痛", "发热"] and time "一周内" make the card text "头痛，发热（患病时长：一周内）".
        mViewModel.bean.problem = problems.joinToString("，")
        mDatas.add(
            CollectInformationAdapter.MessageItem(
                AppConstant.ChatType.INQUIRY_INFO, "", "",
                patientLabel = patientText,
                patientValue = "${mViewModel.bean.problem}（患病时长：$patientSj）"
            )
        )
        notifyLastInserted()
        acceptMessage("信息已填写完成，请确认后提交")
        showPanel(bt_submit)
    }

    private fun onSubmit() {
        val bean = mViewModel.bean
        // The request takes the problem, the patient and the doctor from the bean; the duration
        // travels separately as patientSj.
        val questionCreateRq = QuestionCreateRq(bean.problem, bean.patient_id, bean.phone, bean.doctor_id)
        // An empty doctor id means the H5 entry, so a doctor is chosen next.
        if (bean.doctor_id.isEmpty()) {
            DoctorChooseActivity.goThisJisuwenzhen(this, questionCreateRq, patientSj)
        } else {
            // The doctor page's prices are in fen, as PatienInfoActivity shows them.
            PatienInfoActivity.goThis(
                this,
                patientSj,
                bean.image,
                bean.name,
                bean.hospital_name,
                bean.second_clinic_name,
                bean.price.toDoubleOrNull()?.toInt() ?: 0,
                bean.member_price.toDoubleOrNull()?.toInt() ?: 0,
                questionCreateRq,
                false
            )
        }
    }

    /**
     * Only the panel of the current step is shown under the messages.
     */
    private fun showPanel(panel: View) {
        // Exactly one of the four panels ends up visible; a view outside this list would hide all
        // of them.
        listOf(ll_patient, ll_question, ll_time, bt_submit).forEach {
            it.visibility = if (it == panel) View.VISIBLE else View.GONE
        }
    }

    private fun acceptMessage(message: String) {
        mDatas.add(CollectInformationAdapter.MessageItem(AppConstant.ChatType.ACCEPT, "", message))
        notifyLastInserted()
    }

    private fun sendMessage(message: String) {
        mDatas.add(CollectInformationAdapter.MessageItem(AppConstant.ChatType.SEND, "", message))
        notifyLastInserted()
    }

    /**
     * The header takes position 0, so the last message sits at mDatas.size.
     */
    private fun notifyLastInserted() {
        // After the fourth message is added, mDatas.size is 4, and that message sits at adapter
        // position 4, with the header at 0.
        mAdapter.notifyItemInserted(mDatas.size)
        rv_main.scrollToPosition(mDatas.size)
    }
}
