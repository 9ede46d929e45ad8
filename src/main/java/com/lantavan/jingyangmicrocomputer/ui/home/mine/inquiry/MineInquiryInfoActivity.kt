/*
 * Shows the detail screen for one inquiry. The launch intent carries an inquiry id and type, which
 * initBundle copies into the view model so the request and the history click can use them, and
 * initData starts the request. startObserver renders whichever of two LiveData results arrives: a
 * picture/text result fills the header and rows and wires both buttons to the chat screen, while a
 * phone result fills the same views and opens the call-summary history. Rows are built by a
 * LinearLayout extension that skips blank values.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Layout
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryPhone
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper.ChatActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import kotlinx.android.synthetic.main.activity_mine_inquiry_info.*
import me.biubiubiu.justifytext.library.JustifyTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel

//问诊详情
class MineInquiryInfoActivity : MBaseActivity<MineInquiryInfoVm>() {


    companion object {


        /**
         * The type defaults to PIC_DOC. The extra keys written here must match the JUMP_KEY_ID and
         * JUMP_TYPE values that initBundle reads.
         */
        fun goThis(context: Context, id: String, type: AppConstant.MINE_INQUIRY_TYPE = AppConstant.MINE_INQUIRY_TYPE.PIC_DOC) {

            val intent = Intent(context, MineInquiryInfoActivity::class.java)

            intent.putExtra("jumpKeyId", id)
            intent.putExtra("jumpType", type)

            context.startActivity(intent)

        }
    }


    private val JUMP_KEY_MAP: String = "jumpKeyMap"
    private val JUMP_KEY_ID: String = "jumpKeyId"
    private val JUMP_TYPE = "jumpType"

    override fun initView() {
        setToolbarText("问诊详情")
        initBundle()

    }

    private fun initBundle() {
        // A missing id becomes an empty string instead of null.
        mViewModel.id = intent.getStringExtra(JUMP_KEY_ID) ?: ""
        // The type extra is required here, because the cast is to a non-null type; goThis always
        // writes it.
        mViewModel.type = intent.getSerializableExtra(JUMP_TYPE) as AppConstant.MINE_INQUIRY_TYPE
    }

    override fun initData() {


        mViewModel.initRequest()

    }

    override fun startObserver() {


        // The !! means the view model must never post null to either LiveData.
        mViewModel.result.observe(this, Observer { infoData ->
            setView(infoData!!)

        })

        mViewModel.phoneResult.observe(this, Observer { infoData ->

            setPhoneView(infoData!!)

        })

    }

    private fun setPhoneView(infoData: MineInquiryPhone) {

        ImageLoader.loadImgCircle(iv_head, infoData.doctor_img, R.mipmap.label_yishengzaixian)
        // Null parts become empty strings, so a name with no clinic number yields "name " with a
        // trailing space.
        tv_name.text = "${infoData.doctor_name ?: ""} ${infoData.clinic_no ?: ""}"
        tv_hispital_name.text = infoData.hospital


        ll_auto.addItemToView("就诊人", infoData.patient_name ?: "")
        ll_auto.addItemToView("病情描述", infoData.problem)
        ll_auto.addItemToView("预约时间", infoData.first_dial_time)
        ll_auto.addItemToView("拨打时间", infoData.inquiry_time)
        // The row is always shown, since the text is never empty; for example, 5 minutes gives
        // "5分钟".
        ll_auto.addItemToView("通话时长", "${infoData.minutes}分钟")


        tv_history_name.text = "医生总结记录"

        // The click does nothing when doctor_id is null or empty. Otherwise it passes the inquiry
        // id and the doctor id.
        ll_history.setOnClickListener {
            val id = infoData.doctor_id
            if (!id.isNullOrEmpty()) {
                PhoneInquiryHistoryActivity.goThis(
                    this,
                    mViewModel.id,
                    id
                )
            }


        }


    }


    @SuppressLint("SetTextI18n")
    private fun setView(infoData: MineInquiryDetailRs) {

        ImageLoader.loadImgCircle(iv_head, infoData.doctor_img, R.mipmap.label_yishengzaixian)
        // A title of "0" is treated as absent and shown as blank.
        tv_name.text = if (infoData.doctor_title == "0") "" else infoData.doctor_title
        tv_hispital_name.text = infoData.hospital

        // Clears the old rows so that a repeated result does not add a duplicate set.
        ll_auto.removeAllViews()

        ll_auto.addItemToView("就诊人", infoData.patient_name)
        ll_auto.addItemToView("病情描述", infoData.problem)
        ll_auto.addItemToView(
            "就诊时间",
            DateUtil.dateUnitStampToString(infoData.add_time.toString(), "yyyy-MM-dd HH:mm")
        )

        ll_history.setOnClickListener {

            // Reads the current LiveData value at click time and does nothing if it is null.
            mViewModel.result.value?.let { it1 -> ChatActivity.goThisByPicDoc(this, it1.id.toString(), isHistory = true) }

        }


        ll_next.setOnClickListener {
            // This listener is only set once a result has arrived, so the value is present when
            // clicked unless it is later replaced with null.
            ChatActivity.goThisByPicDoc(this, mViewModel.result.value!!.id.toString())
        }

    }


    /**
     * Adds a title/value row only when both are non-empty; a null or empty value silently skips
     * the row.
     */
    private fun LinearLayout.addItemToView(title: String, value: String?) {

        if (title.isEmpty()) {
            return
        }
        if (value == null) {
            return
        }
        if (value.isEmpty()) {
            return
        }

        // Inflates against the parent to get its layout params without attaching, then adds the
        // view explicitly below.
        val itemView = LayoutInflater.from(this@MineInquiryInfoActivity)
                .inflate(R.layout.item_cell, this, false)

        // justificationMode exists only from API 26, so older devices keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            itemView.findViewById<JustifyTextView>(R.id.tv_title)
                    .justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }

        itemView.findViewById<JustifyTextView>(R.id.tv_title).text = title
        itemView.findViewById<TextView>(R.id.tv_value).text = value
        this@addItemToView.addView(itemView)

    }

    override fun initViewModel(): MineInquiryInfoVm {
        return getViewModel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_mine_inquiry_info
    }
}
