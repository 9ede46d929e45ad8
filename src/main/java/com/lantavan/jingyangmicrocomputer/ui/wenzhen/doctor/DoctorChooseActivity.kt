/*
 * Lets the user pick a doctor for a question request and then opens the patient info screen with
 * that doctor's details. goThisJisuwenzhen puts the request, a patient string and the pay type
 * into the intent. initView copies them into the view model, and initData asks the view model for
 * recommended doctors. The observer fills mDatas, which the adapter shares by reference, and
 * filler re-sorts that same list in place. A choice made through the adapter's selected callback
 * or through the submit button ends in gotoDetail, and an order result from the view model opens
 * the payment screen.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.RecommendedDoctorsRs
import com.lantavan.jingyangmicrocomputer.ui.inquiry.patient.PatienInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter.DoctorChooseAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.pay.HealthPayActivity
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import org.koin.androidx.viewmodel.ext.android.viewModel

class DoctorChooseActivity : MBaseActivity<DoctorChooseVm>() ,DoctorChooseAdapter.DoctorChooseInterFace{

    companion object {
         const val QUERY_KEY_BEAN = "queryKeyBean"
        const val QUERY_KEY_TYPE = "queryKeyType"


        /**
         * Callers must supply the bean and the type, because initBundle reads them with !! and an
         * unchecked cast and throws if either is missing.
         */
        fun goThisJisuwenzhen(context: Context,itemBean: QuestionCreateRq, patientSj: String) {
            val intent = Intent(context, DoctorChooseActivity::class.java)
            intent.putExtra(QUERY_KEY_BEAN, itemBean)
            intent.putExtra("patient_sj", patientSj)
            intent.putExtra(QUERY_KEY_TYPE,AppConstant.DoctorPayType.Jisuwenzhen)
            context.startActivity(intent)

        }

    }
    /**
     * The adapter holds this same list, so changing it and then calling notifyDataSetChanged is
     * how the shown rows change.
     */
    val mDatas:MutableList<RecommendedDoctorsRs> = mutableListOf()

    val mAdapter: DoctorChooseAdapter = DoctorChooseAdapter(mDatas,this)

    override fun initViewModel(): DoctorChooseVm {
        return viewModel<DoctorChooseVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_doctor_choose
    }



    override fun initView() {
        setToolbarText("选择医生")
        initBundle()
        setListener()
    }

    private fun setListener() {
        // The adapter's current selection is read only inside the login callback, so the submit
        // path waits until the login check passes.
        findViewById<Button>(R.id.bt_sumbit).setOnClickListener{
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(this) {
                val selectDoctorId = mAdapter.getSelectDoctorId()
                val selectDoctorInfo = mAdapter.getSelectDoctorInfo()
                val selectDoctorIsService = mAdapter.getSelectDoctorIsService()
                gotoDetail(selectDoctorId, selectDoctorInfo, selectDoctorIsService)
            }
        }
    }

    /**
     * The doctor id is written into the view model's bean first, because that bean is passed on as
     * the request. The display name is empty for a null or empty name. A name that starts with the
     * assigned-doctor marker shows only the marker, and the title is copied into hospital_name on
     * the passed item. Any other name shows as "name title".
     */
    fun gotoDetail(doctorId: String, selectDoctorInfo: RecommendedDoctorsRs,isSelecte:Boolean?) {

        mViewModel.bean.doctor_id = doctorId
        val doctorName = if (selectDoctorInfo.name.isNullOrEmpty()) {
            ""
        } else {
            if (selectDoctorInfo.name.startsWith("系统指派医生")) {
                selectDoctorInfo.hospital_name = selectDoctorInfo.title
                "系统指派医生"
            } else
                selectDoctorInfo.name + " " + selectDoctorInfo.title
        }

        // If the extra is missing, toString turns null into the text "null" instead of failing.
        val patientSj = getIntent().getStringExtra("patient_sj").toString()
        PatienInfoActivity.goThis(
            this,
            patientSj,
            selectDoctorInfo.image,
            doctorName,
            selectDoctorInfo.hospital_name,
            selectDoctorInfo.second_clinic_name,
            if (selectDoctorInfo.isService) {
                // For doctors with isService set, both prices are multiplied by 100, so a price of
                // 5 is passed as 500. Other doctors' prices pass unchanged.
                selectDoctorInfo.price * 100
            } else {
                selectDoctorInfo.price
            },
            if (selectDoctorInfo.isService) {
                selectDoctorInfo.member_price * 100
            } else {
                selectDoctorInfo.member_price
            }, mViewModel.bean,isSelecte
        )
    }
    private fun initBundle() {
        // The literal key matches QUERY_KEY_BEAN.
        val itemBean :QuestionCreateRq = intent.getParcelableExtra("queryKeyBean")!!
        mViewModel.bean = itemBean
        val queryKeyType : AppConstant.DoctorPayType =intent.getSerializableExtra(QUERY_KEY_TYPE) as AppConstant.DoctorPayType
        mViewModel.type = queryKeyType
    }


    override fun initData() {
        mViewModel.getRecommendedDoctors()
    }

    override fun startObserver() {
        mViewModel.doctorRes.observe(this, {
            it?.let {
                setAdapterData(it)
                // With two or more doctors, the heading uses the clinic name of the second entry.
                // With zero or one doctor, it shows fixed assigned-doctor text.
                if(it.size>1){
                    findViewById<TextView>(R.id.tv_ke_shi).text="根据您的病情，您当前被分诊到"+it[1].clinic_name
                } else{
                    findViewById<TextView>(R.id.tv_ke_shi).text="根据您的病情，您当前被分诊到指派医生"
                }

            }
        })
        mViewModel.result.observe(this,{
            //jisuwenzhen
            HealthPayActivity.goThisByJisuwenhen(this,it.order_id)
        })
    }

    private fun setAdapterData(it: List<RecommendedDoctorsRs>) {
        mDatas.clear()
        mDatas.addAll(it)
        // This runs on every emission, setting the layout manager and adapter again and adding a
        // decoration each time.
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(
            SpacesItemDecoration(this)
                .setDefaultParam().setParam(R.color.color_default_back, 0)
        )
    }

    override fun selected(data: RecommendedDoctorsRs) {
        // A doctor with no id is passed on as "-1".
        gotoDetail(data.id?: "-1",data,data.isService)
    }


    override fun filler(holder: DoctorChooseAdapter.ServiceViewHolder) {

        val dialog = DoctorFiltrateDialog(object : DoctorFiltrateDialog.Listener {
            override fun onItemChildClickListener(filtrate: DoctorFiltrate) {
                // PURCHASE and PRICE sort from high to low, and their _DESCENDING variants sort
                // from low to high. Any other filter keeps the current order.
                when (filtrate){
                    DoctorFiltrate.PURCHASE -> {
                        if(mDatas.size>1){
                            mDatas.sortByDescending { it.purchase_num }
                        }
                    }
                    DoctorFiltrate.PURCHASE_DESCENDING -> {
                        if(mDatas.size>1){
                            mDatas.sortBy { it.purchase_num }
                        }
                    }
                    DoctorFiltrate.PRICE -> {
                        if(mDatas.size>1){
                            mDatas.sortByDescending { it.price }
                        }
                    }
                    DoctorFiltrate.PRICE_DESCENDING -> {
                        if(mDatas.size>1){
                            mDatas.sortBy { it.price }
                        }
                    }
                    else -> {}
                }
                holder.tvFiller.text = filtrate.description
                // Kotlin's sorts are stable, and sortByDescending on a Boolean puts true first.
                // Service doctors therefore move to the top while each group keeps the order
                // chosen above. Lists of zero or one entry are skipped.
                if(mDatas.size>1){
                    mDatas.sortByDescending {
                        it.isService
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        })
        dialog.show(supportFragmentManager, "")
    }
}
