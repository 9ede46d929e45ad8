/*
 * Screen for adding a new patient or editing an existing one, with the mode chosen by a page type
 * passed in the launching intent. initView copies the intent extras into the view model first,
 * because the toolbar title and the delete button both depend on isEditPatient. initData then
 * starts the view model's request. The name field, the sex radio group and a date picker feed
 * onSubmit, which validates the input and passes it to the view model. Observers fill the form
 * from patientInfoResult and close the screen with RESULT_OK when appendResult emits.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.patient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ActivityRequestCodes
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.PatientAppendActivityType
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientInfoRs
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper.ResultListener
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_patient_append.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PatientAppendActivity : MBaseActivity<PatientAppendVm>() {
    companion object {
        const val QUERY_PATIENT_ID = "queryPatientId"

        const val QUERY_PAGE_TYPE = "queryPageType"

        /**
         * Edit mode must carry a patient id, because initBundle reads it with a non-null assertion
         * and would crash without it.
         */
        fun goThisEdit(activity: Activity, patientId: String) {
            val intent = Intent(activity, PatientAppendActivity::class.java)
            intent.putExtra(QUERY_PATIENT_ID, patientId)
            intent.putExtra(QUERY_PAGE_TYPE, PatientAppendActivityType.Edit)
            activity.startActivityForResult(
                intent,
                ActivityRequestCodes.PatientAppendActivity.code
            )
        }

        /**
         * Append mode sends no patient id. Both launchers use the same request code, so the caller
         * cannot tell the two modes apart by that code.
         */
        fun goThisAppend(activity: Activity) {
            val intent = Intent(activity, PatientAppendActivity::class.java)
            intent.putExtra(QUERY_PAGE_TYPE, PatientAppendActivityType.Append)
            activity.startActivityForResult(
                intent,
                ActivityRequestCodes.PatientAppendActivity.code
            )
        }
    }

    /**
     * Each inserted chunk is kept (null) only if all of it matches Latin letters, CJK ideographs
     * U+4E00 to U+9FA5, or a literal '|', since the pipe is literal inside brackets. Otherwise the
     * chunk is replaced by "". For example, pasting "a1" drops the whole chunk, while "张" is kept.
     */
    var typeFilter = InputFilter { source, _, _, _, _, _ ->
        val regexChinese = "[a-zA-Z|\u4e00-\u9fa5]+"
        val p = Pattern.compile(regexChinese)
        val m = p.matcher(source.toString())
        if (!m.matches()) "" else null
    }

    override fun initViewModel(): PatientAppendVm {
        return viewModel<PatientAppendVm>().value
    }

    /**
     * initBundle must run first, since setToolbarText and setDeleteView read the page type it
     * stores.
     */
    override fun initView() {
        initBundle()
        setToolbarText()
        setDeleteView()
        setDisableEditText(et_choose_date)
        setListener()
        initETName()
    }

    private fun initETName(){
        // Filters run in array order: the character filter first, then a cap of 12 characters.
        et_name.filters = arrayOf(typeFilter,InputFilter.LengthFilter(12))
    }

    /**
     * The delete action exists only in edit mode. In append mode tv_right keeps its layout
     * defaults.
     */
    private fun setDeleteView() {
        if (mViewModel.isEditPatient()) {
            tv_right.text = "删除"
            tv_right.visibility = View.VISIBLE
            tv_right.setTextColor(Color.parseColor("#F94E54"))
            tv_right.setOnClickListener {
                onDeleteAction()
            }
        }
    }

    private fun onDeleteAction() {
        DialogHelper.showDefaultDialog(mContext, "确定删除患者信息吗？", object :
            ResultListener<Boolean> {
            override fun onResult(t: Boolean?) {
                // The result is nullable, so only an explicit true deletes. A cancel via "放弃" or a
                // null result does nothing.
                if (t == true) {
                    mViewModel.deletePatient()
                }
            }
        }, "放弃")
    }

    fun setToolbarText() {
        if (mViewModel.isEditPatient()) {
            setToolbarText("编辑患者")
        } else {
            setToolbarText("添加患者")
        }
    }

    private fun initBundle() {
        // The cast throws if the page type extra is missing.
        mViewModel.pageType = intent.getSerializableExtra(QUERY_PAGE_TYPE) as PatientAppendActivityType
        if (mViewModel.isEditPatient()) {
            val patientId = intent.getStringExtra(QUERY_PATIENT_ID)!!
            mViewModel.patientId = patientId
        }
    }

    /**
     * The field cannot take typed input, so the date can only be set through the click that opens
     * the picker.
     */
    private fun setDisableEditText(etText: EditText) {
        etText.isFocusable = false
        etText.isLongClickable = false
        etText.isFocusableInTouchMode = false
        etText.inputType = InputType.TYPE_NULL
    }

    private fun setListener() {
        et_choose_date.setOnClickListener {
            hideKeyboard()
            showDatePicker()
        }

        bt_submit.setOnClickListener {
            onSubmit()
        }
    }
    private fun hideKeyboard(){
        val manager:InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
        manager.hideSoftInputFromWindow(getCurrentFocus()?.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private fun onSubmit() {
        if (!isValidate()) {
            return
        }
        // Any state other than rb_man being checked, including nothing checked, yields "女".
        val sex = if (rb_man.isChecked) {
            "男"
        } else {
            "女"
        }
        val name = et_name.text.trim().toString()
        val date = et_choose_date.text.trim().toString()
        mViewModel.appendOrEdit(name, sex, date)
    }

    private fun isValidate(): Boolean {
        // Emptiness is checked on the untrimmed text, while onSubmit trims before sending.
        if (et_name.text.isEmpty()) {
            showToastText("请您输入合法的姓名")
            return false
        }
        if (et_choose_date.text.isEmpty()) {
            showToastText("请您选择生日")
            return false
        }
        return true
    }

    private fun showDatePicker() {
        val startDate: Calendar = Calendar.getInstance()
        // The earliest selectable date is January 1, 200 years before the current year. For
        // example, current year Y gives Y-200-01-01.
        startDate.set(startDate.get(Calendar.YEAR) - 200, 0, 1, 0, 0)
        val endDate: Calendar = Calendar.getInstance()
        // The latest date is today, which is also the initial selection. The hour part is ignored
        // because setType shows only year, month and day.
        endDate.set(
            endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),
            endDate.get(Calendar.DAY_OF_MONTH),
            endDate.get(Calendar.HOUR), 0
        )
//时间选择器
        val pvTime =
            TimePickerBuilder(this, OnTimeSelectListener { date, v -> setDateStr(date!!) })
                .setRangDate(startDate, endDate)
                .setDate(endDate)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .build()
        pvTime.show()
    }

    private fun setDateStr(date: Date) {
        // For example, picking 5 March of year Y writes "Y-03-05", and onSubmit sends this string.
        val str = DateUtil.dateToString(date, "yyyy-MM-dd")
        et_choose_date.setText(str)
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        mViewModel.appendResult.observe(this, Observer {
            appendSuccess()
        })

        mViewModel.patientInfoResult.observe(this, Observer {
            // Only name and sex are filled from the loaded info, so in edit mode isValidate still
            // needs a date picked in the picker.
            updateInfoView(it!!)
        })
    }

    private fun updateInfoView(info: PatientInfoRs) {
        et_name.setText(info.patient_name)
        rg_sex.check(
            if (info.patient_sex == "男") {
                R.id.rb_man
            } else {
                R.id.rb_women
            }
        )
    }

    private fun appendSuccess() {
        // The caller receives RESULT_OK under the request code used by the goThis launchers.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_patient_append
    }
}
