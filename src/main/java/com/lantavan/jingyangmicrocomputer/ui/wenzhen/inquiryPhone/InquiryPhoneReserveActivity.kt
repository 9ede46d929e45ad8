/*
 * Lets the user book a phone consultation with one doctor by picking a duration with its plain and
 * member price, a start time, a patient, a phone number, a question and up to three photos. goThis
 * passes the doctor id. initView gives it to the view model and wires the duration grid and click
 * handlers, and initData starts the requests whose results the observers show. Each choice is
 * handed to the view model as it is made, with the patient and photos arriving through
 * onActivityResult. onSubmit asks the view model to build the order request and forwards a valid
 * one with the doctor's details and both prices.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.inquiry.patient.PatienInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneReserveVm.DoctorTelInfoEntity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient.PatientChooseActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.FormatUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_inquiry_phone_reserve.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 电话问诊预约
 * Duration, time, patient, phone, question and case photos for one doctor. A request that
 * passes DoctorTelOrderCreateRq.check() goes on to the order page
 * (PatienInfoActivity.goThisToTel), which creates and pays the order.
 */
class InquiryPhoneReserveActivity : MBaseActivity<InquiryPhoneReserveVm>() {

    companion object {
        private const val JUMP_KEY_DOCTOR_ID = "jumpKeyDoctorId"

        fun goThis(context: Context, doctorId: String) {
            val intent = Intent(context, InquiryPhoneReserveActivity::class.java)
            intent.putExtra(JUMP_KEY_DOCTOR_ID, doctorId)
            context.startActivity(intent)
        }
    }

    /**
     * Durations shown in the grid, after the observer drops the unpriced ones.
     */
    private val mTimes = mutableListOf<DoctorTelInfoEntity>()
    private val mTimeAdapter = TimeLongAdapter(mTimes)

    /**
     * Durations with their prices in fen; selectIndex is the chosen row, -1 before any choice.
     */
    class TimeLongAdapter(datas: MutableList<DoctorTelInfoEntity>) :
        BaseQuickAdapter<DoctorTelInfoEntity, BaseViewHolder>(R.layout.item_inquiry_phone_time, datas) {
        // Compared with holder.layoutPosition in convert, so -1 highlights no row.
        var selectIndex = -1
        // Member prices, matched to rows by timeLong and replaced wholesale by the observer.
        var memberTimes: List<DoctorTelInfoEntity> = listOf()

        override fun convert(holder: BaseViewHolder, item: DoctorTelInfoEntity) {
            // A duration with no member entry shows an empty member-price label.
            val memberItem = memberTimes.firstOrNull { it.timeLong == item.timeLong }
            holder.setText(R.id.tv_time_long, "${item.timeLong}分钟")
                .setText(R.id.tv_price, "¥${FormatUtils.minute2Price(item.amount)}")
                .setText(R.id.tv_member_price, if (memberItem == null) "" else "会员价 ¥${FormatUtils.minute2Price(memberItem.amount)}")
                .setBackgroundColor(
                    R.id.ll_item,
                    if (holder.layoutPosition == selectIndex) 0xFFE8F1FD.toInt() else 0xFFF5F6F8.toInt()
                )
        }
    }

    override fun initViewModel(): InquiryPhoneReserveVm {
        return viewModel<InquiryPhoneReserveVm>().value
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_inquiry_phone_reserve
    }

    override fun initView() {
        setToolbarText("电话问诊")
        // The doctor id must reach the view model before initReqeust reads it.
        mViewModel.setOrderId(intent.getStringExtra(JUMP_KEY_DOCTOR_ID) ?: "")
        rv_time.layoutManager = GridLayoutManager(this, 3)
        rv_time.adapter = mTimeAdapter
        setListener()
    }

    private fun setListener() {
        mTimeAdapter.setOnItemClickListener { _, _, position ->
            onChooseTimeLong(position)
        }
        tv_time.setOnClickListener { showTimePicker() }
        // The chosen patient returns through onActivityResult under
        // PatientChooseActivity.REQEUST_CODE_PHONE.
        tv_patient.setOnClickListener { PatientChooseActivity.goThisByTel(this) }
        // Photos can be added only after checkNeedPermission reports true.
        view_append.setOnClickListener {
            checkNeedPermission(object : MBaseActivity.NeedListener {
                override fun onResult(result: Boolean) {
                    if (result) {
                        goChooseImg()
                    }
                }
            })
        }
        bt_submit.setOnClickListener { onSubmit() }
    }

    override fun initData() {
        mViewModel.initReqeust()
    }

    override fun startObserver() {
        // Null doctor info leaves the header as it is.
        mViewModel.doctorInfores.observe(this) {
            if (it != null) {
                setDoctorView(it)
            }
        }
        mViewModel.doctorPhoneInfoRes.observe(this) {
            // Shows -- while there is no info or no recent time.
            tv_recent_time.text = "最近可预约时间：${it?.recent_subscribable_time ?: "--"}"
        }
        mViewModel.doctorMemberPhoneTimes.observe(this) {
            mTimeAdapter.memberTimes = it ?: listOf()
            mTimeAdapter.notifyDataSetChanged()
        }
        mViewModel.doctorPhoneTimes.observe(this) {
            mTimes.clear()
            // Durations priced -1 are not offered, as on the doctor page.
            it?.let { list -> mTimes.addAll(list.filter { item -> (item.amount.toDoubleOrNull() ?: -1.0) >= 0 }) }
            // A new list makes the old position meaningless, so the highlight is cleared.
            mTimeAdapter.selectIndex = -1
            mTimeAdapter.notifyDataSetChanged()
        }
        // A null list clears the photo row.
        mViewModel.imgs.observe(this) {
            setImgs(it ?: mutableListOf())
        }
    }

    private fun setDoctorView(info: DoctorDetailRs) {
        ImageLoader.loadImgCircle(
            iv_item_doctor,
            info.image,
            resources.getDimension(R.dimen.dp_24).toInt(),
            R.mipmap.label_yishengzaixian
        )
        tv_doctor_name.text = "${info.name} ${info.title}"
        tv_hospital_value.text = "${info.hospital} | ${info.clinic_name}"
    }

    private fun onChooseTimeLong(position: Int) {
        // position comes from the adapter click and indexes mTimes, the same filtered list the
        // grid shows.
        val item = mTimes[position]
        // Without a member price for this duration, the member price is the plain one.
        val memberItem = mTimeAdapter.memberTimes.firstOrNull { it.timeLong == item.timeLong } ?: item
        // Both prices are stored for onSubmit, which passes them on to the order page.
        mViewModel.setSelecteTimeLong(item)
        mViewModel.setTelPrice(item, memberItem)
        mTimeAdapter.selectIndex = position
        mTimeAdapter.notifyDataSetChanged()
    }

    /**
     * Bookable from the doctor's earliest time (or now) up to seven days after it.
     */
    private fun showTimePicker() {
        val startDate: Calendar = Calendar.getInstance()
        val recent = mViewModel.doctorPhoneInfoRes.value?.recent_subscribable_time ?: ""
        DateUtil.stringToDate(recent, "yyyy-MM-dd HH:mm:ss")?.let { startDate.time = it }
        val endDate: Calendar = Calendar.getInstance()
        endDate.time = startDate.time
        // Adding to DAY_OF_MONTH carries into the next month or year, so the end is seven days
        // after the start.
        endDate.add(Calendar.DAY_OF_MONTH, 7)
        // Year through minute can be picked, without seconds, matching the yyyy-MM-dd HH:mm string
        // that setStartTime stores.
        val pvTime =
            TimePickerBuilder(this, OnTimeSelectListener { date, v -> setStartTime(date!!) })
                .setRangDate(startDate, endDate)
                .setDate(startDate)
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .build()
        pvTime.show()
    }

    private fun setStartTime(date: Date) {
        // The same string goes to the view model and to the label.
        val str = DateUtil.dateToString(date, "yyyy-MM-dd HH:mm")
        mViewModel.setStartTime(str)
        tv_time.text = str
    }

    fun goChooseImg() {
        DialogHelper.showChooseAppDialog(mContext, object : DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(t: ImageProvider?) {
                // A null provider means no source was picked, so nothing starts.
                if (t != null) {
                    // compress(1024) keeps the picked image within about 1024 KB.
                    ImagePicker.with(this@InquiryPhoneReserveActivity)
                        .provider(t)
                        .compress(1024)
                        .start()
                }
            }
        })
    }

    /**
     * The view model puts the newest upload first; at most three photos are taken.
     */
    private fun setImgs(urls: List<String>) {
        // The row is rebuilt from scratch on each imgs value. A delete only asks the view model,
        // and the row changes when imgs emits again.
        ll_imgs.removeAllViews()
        urls.forEach { url ->
            val inflateView = layoutInflater.inflate(R.layout.item_camera_item, ll_imgs, false)
            val iv_src = inflateView.findViewById<ImageView>(R.id.iv_src)
            ImageLoader.loadImgCircle(iv_src, url, 8f)
            // Tapping a thumbnail opens PublicImageShowActivity with its URL and the thumbnail
            // view.
            iv_src.setOnClickListener {
                PublicImageShowActivity.goThis(this, url, iv_src)
            }
            inflateView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                mViewModel.removeImgUrl(url)
            }
            ll_imgs.addView(inflateView)
        }
        // Two photos leave the add button visible; a third hides it.
        view_append.visibility = if (urls.size > 2) View.GONE else View.VISIBLE
    }

    private fun onSubmit() {
        // Phone and question are trimmed before the view model builds and checks the request.
        mViewModel.createTelOrder(et_phone.text.toString().trim(), et_detail.text.toString().trim())
        // createTelOrder keeps the request and shows the first failed check; only a request that
        // passes goes on. A passing request has a duration, so both prices are set.
        val rq = mViewModel.doctorCreateRqBak ?: return
        if (rq.check().isNotEmpty()) return
        // Doctor details come from the loaded doctor info; before it arrives, submission stops
        // with a toast.
        val info = mViewModel.doctorInfores.value
        if (info == null) {
            showToastText("医生信息错误,请稍后重试")
            return
        }
        // The amounts are strings converted through double to int, which drops any fraction:
        // "1999.5" becomes 1999.
        PatienInfoActivity.goThisToTel(
            this,
            "",
            info.image,
            info.name,
            info.title,
            info.hospital,
            info.clinic_name,
            mViewModel.inquiryPhoneReserve.amount.toDouble().toInt(),
            mViewModel.memberInquiryPhoneReserve.amount.toDouble().toInt(),
            rq,
            false
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A patient is taken only on RESULT_OK with both id and name present; anything else
            // leaves the current choice.
            requestCode == PatientChooseActivity.REQEUST_CODE_PHONE && resultCode == Activity.RESULT_OK -> {
                val patientId = data?.getStringExtra(PatientChooseActivity.RESULT_USER_ID)
                val patientName = data?.getStringExtra(PatientChooseActivity.RESULT_USER_NAME)
                if (patientId != null && patientName != null) {
                    mViewModel.setSelectPatientId(patientId)
                    tv_patient.text = patientName
                }
            }
            // The photo branch handles every result code: a file to upload, an error message, or a
            // cancel notice.
            requestCode == AppConstant.ChooseImgRequest.SUCCESS.code -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val file: File = ImagePicker.getFile(data)!!
                        mViewModel.uploadImg(file)
                    }
                    ImagePicker.RESULT_ERROR -> {
                        Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Toast.makeText(this, "取消选择", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
