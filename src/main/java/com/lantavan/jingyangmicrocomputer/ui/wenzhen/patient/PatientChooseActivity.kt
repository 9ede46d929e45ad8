/*
 * Lets the user pick one patient from a list loaded by PatientChooseVm, then continues whichever
 * consultation flow opened the screen. The companion launchers always put the flow kind under
 * QUERY_PARAM_TYPE. Three of the four launchers also put a request object under QUERY_PARAM.
 * initBundle copies both into the view model before anything else reads them. Tapping a row makes
 * MyAdapter flag only that patient, and the next button writes its id into the stored request.
 * Depending on the kind, the screen then opens doctor choice, asks the view model to create an
 * order whose observed result opens payment, or returns the id and name to the caller.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import cn.jiguang.sdk.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.ItemSelectorBackView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.common.PicDocInquiryBean
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionPicDocCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorChooseActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import kotlinx.android.synthetic.main.activity_patient_choose.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R as AppR

class PatientChooseActivity : MBaseActivity<PatientChooseVm>() {

    /**
     * Backing list shared with myAdapter by reference. setDataAdapter refills it in place, so the
     * adapter sees new rows without being recreated.
     */
    private val mDatas = mutableListOf<PatientRs>()
    private val myAdapter = MyAdapter(mDatas)

    override fun initViewModel(): PatientChooseVm {
        val viewModel: PatientChooseVm by viewModel()
        return viewModel
    }

    override fun initView() {
        setToolbarText("选择患者")
        // initBundle must run first, because initHideShow and every later branch read chooseType,
        // which it sets from the intent.
        initBundle()
        initHideShow()
        setListener()
    }

    private fun initHideShow() {
        if (mViewModel.isFastInquiry()) {   //封装了create请求参数，所以有下一步
            bt_next.visibility = View.VISIBLE
        }
    }

    private fun initBundle() {
        // The phone flow carries no request object, so none of the branches below reads
        // QUERY_PARAM for it.
        mViewModel.chooseType = intent?.getSerializableExtra(QUERY_PARAM_TYPE) as AppConstant.DoctorPayType
        if (mViewModel.isFastInquiry()) {
            mViewModel.orderCreateRq = intent?.getParcelableExtra<QuestionCreateRq>(QUERY_PARAM)!!
        } else if (mViewModel.isPicDocFastInquiry()) {
            mViewModel.picDocOrderCreateRq = intent?.getParcelableExtra<QuestionPicDocCreateRq>(QUERY_PARAM)!!
        } else if (mViewModel.isPicDocInquiry()) {
            mViewModel.picDocInquiryBean = intent?.getParcelableExtra<PicDocInquiryBean>(QUERY_PARAM)!!
        }
    }

    private fun setListener() {
        ll_append_patient.setOnClickListener { goAppend() }
        bt_next.setOnClickListener { onSubmitNext() }
    }

    /**
     * The branch is picked by the chooseType that initBundle stored.
     */
    private fun onSubmitNext() {
        if (mViewModel.isFastInquiry()) {
            onSubmitNextFastInquiry()
        } else if (mViewModel.isPicDocFastInquiry()) {
            onSubmitNextPicDocFastInquiry()
        } else if (mViewModel.isPhoneInquiry()) {
            // Phone flow: nothing is created here. The chosen patient's id and name go back to the
            // activity that started this screen through goThisByTel.
            val intent = Intent()
            intent.putExtra(RESULT_USER_ID, getChoosePatientId())
            intent.putExtra(RESULT_USER_NAME, myAdapter.getSelecteItem()?.patient_name.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (mViewModel.isPicDocInquiry()) {
            onSubmitNextPicDocInquiry()
        }
    }

    private fun onSubmitNextPicDocInquiry() {
        // The id goes into the same bean that the picDocInquiryCreateResult observer later hands
        // to HealthPayActivity.
        mViewModel.picDocInquiryBean.patient_id = getChoosePatientId()
        mViewModel.requestPicDocInquiryCreate()
    }

    private fun onSubmitNextPicDocFastInquiry() {
        mViewModel.picDocOrderCreateRq.patient_id = getChoosePatientId()
        mViewModel.requestPicDocOrderCreate()
    }

    private fun onSubmitNextFastInquiry() {
        mViewModel.orderCreateRq.patient_id = getChoosePatientId()
        // No request is sent here. The filled request object travels on to doctor selection
        // instead.
        DoctorChooseActivity.goThisJisuwenzhen(this, mViewModel.orderCreateRq, "ff")
    }

    /**
     * toString on the nullable id gives the text "null" when no row is flagged.
     */
    private fun getChoosePatientId() = myAdapter.getSelecteItem()?.id.toString()

    override fun initData() {
        initAdapter()
        // The list arrives later through patientList, which startObserver observes.
        mViewModel.requestPatientList()
    }

    private fun initAdapter() {
        rv_patient.layoutManager = LinearLayoutManager(this)
        rv_patient.adapter = myAdapter
    }

    override fun startObserver() {
        mViewModel.patientList.observe(this) {
            it?.apply {
                processPatientList(this)
            }
        }
        mViewModel.result.observe(this) {
            // Opens payment with the order id carried by result.
            HealthPayActivity.goThisByJisuwenhen(this, it.order_id)
        }
        mViewModel.picDocOrderCreateResult.observe(this) {
            if (it != null) {
                HealthPayActivity.goThisByTuwenjizhen(this, it.order_id)
            }
        }
        mViewModel.picDocInquiryCreateResult.observe(this) {
            if (it != null) {
                // Passes the whole bean, which now carries patient_id, rather than anything taken
                // from the response.
                HealthPayActivity.goThisByTuwenwenzhen(this, mViewModel.picDocInquiryBean)
            }
        }
    }

    private fun processPatientList(list: List<PatientRs>) {
        // An empty list leaves the previous rows and the button state as they were.
        if (list.isEmpty()) {
            return
        }
        setDataAdapter(list)
        setValidButton()
    }

    private fun setValidButton() {
        // Runs only when a non-empty list arrives, so selection flags already present in that data
        // decide the drawable and the enabled state. With no row flagged, the disabled drawable
        // shows and taps are ignored.
        bt_next.setBackgroundResource(if (myAdapter.getSelecteItem() != null) AppR.drawable.shape_login_button else AppR.drawable.shape_login_button_disable_2)
        bt_next.isEnabled = myAdapter.getSelecteItem() != null
    }

    private fun setDataAdapter(list: List<PatientRs>) {
        mDatas.clear()
        mDatas.addAll(list)
        myAdapter.notifyDataSetChanged()
    }

    private fun goAppend() {
        PatientAppendActivity.goThisAppend(this)
    }

    class MyAdapter(val mutableList: List<PatientRs>) :
        BaseQuickAdapter<PatientRs, BaseViewHolder>(AppR.layout.item_patient_choose, mutableList as MutableList<PatientRs>) {
        /**
         * Shows sex and age joined by one space, for example "F 30", and paints the selector
         * background from isSelecte.
         */
        override fun convert(holder: BaseViewHolder, item: PatientRs) {
            holder.setText(R.id.tv_name, item.patient_name)
                .setText(AppR.id.tv_age_sex, "${item.patient_sex} ${item.patient_age}")
                .getView<ItemSelectorBackView>(AppR.id.back).setSelect(item.isSelecte)
            holder.itemView.setOnClickListener {
                setSelecteItem(item)
            }
        }

        fun getSelecteItem(): PatientRs? {
            // Returns the first flagged patient. setSelecteItem flags only rows whose id matches
            // the tapped one, so with unique ids this is the single selection.
            return mutableList.firstOrNull {
                it.isSelecte
            }
        }

        fun setSelecteItem(item: PatientRs) {
            mutableList.forEach {
                // Matches by id, not by object identity. Tapping id 7 in rows with ids [3, 7, 9]
                // leaves only the middle row flagged and clears the others.
                it.isSelecte = item.id == it.id
            }
            // A full refresh is needed so the previously selected row repaints as unselected.
            notifyDataSetChanged()
        }

    }

    companion object {
        const val QUERY_PARAM = "query_param"
        const val QUERY_PARAM_TYPE = "query_param_type"
        /**
         * Request code passed by goThisByTel, which the caller can match to read RESULT_USER_ID
         * and RESULT_USER_NAME.
         */
        const val REQEUST_CODE_PHONE = 18
        const val RESULT_USER_ID = "resultUserId"
        const val RESULT_USER_NAME = "resultUserName"
        fun goThis(context: Context, bean: QuestionCreateRq) {
            val intent = Intent(context, PatientChooseActivity::class.java)
            intent.putExtra(QUERY_PARAM, bean)
            intent.putExtra(QUERY_PARAM_TYPE, AppConstant.DoctorPayType.Jisuwenzhen)
            context.startActivity(intent)
        }

        fun goThis(context: Context, bean: QuestionPicDocCreateRq) {
            val intent = Intent(context, PatientChooseActivity::class.java)
            intent.putExtra(QUERY_PARAM, bean)
            intent.putExtra(QUERY_PARAM_TYPE, AppConstant.DoctorPayType.Tuwenjizhen)
            context.startActivity(intent)
        }

        fun goThisByTel(context: Context) {
            // The cast requires an Activity context, because the result must come back through
            // startActivityForResult.
            val activity = context as Activity
            val intent = Intent(context, PatientChooseActivity::class.java)
            intent.putExtra(QUERY_PARAM_TYPE, AppConstant.DoctorPayType.dianhuawenzhen)
            activity.startActivityForResult(intent, REQEUST_CODE_PHONE)
        }

        fun goThis(context: Context, picDocInquiryBean: PicDocInquiryBean) {
            val intent = Intent(context, PatientChooseActivity::class.java)
            intent.putExtra(QUERY_PARAM, picDocInquiryBean)
            intent.putExtra(QUERY_PARAM_TYPE, AppConstant.DoctorPayType.Tuwenwenzhen)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = AppR.layout.activity_patient_choose

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the append screen reports success under its request code, the list is fetched
        // again. processPatientList then replaces all rows so the new patient appears.
        if (requestCode == AppConstant.ActivityRequestCodes.PatientAppendActivity.code && resultCode == RESULT_OK) {   //append
            mViewModel.requestPatientList()
        }
    }
}
