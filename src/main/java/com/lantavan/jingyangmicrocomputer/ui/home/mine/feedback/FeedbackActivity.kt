/*
 * Collects a feedback type and text, shows a live character count, and passes both to FeedbackVm.
 * The screen closes once the view model reports success. Each edit to the main text field
 * refreshes the count label. The submit button maps the checked radio button to a type code.
 * startObserver finishes the activity whenever feedBackSuccess emits.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.feedback

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedbackActivity : MBaseActivity<FeedbackVm>() {
    override fun initViewModel(): FeedbackVm {
        return viewModel<FeedbackVm>().value
    }

    override fun initView() {
        setToolbarText("意见反馈")
        findViewById<EditText>(R.id.et_main).addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every change to the text, including pastes and deletions, so the counter
                // always matches the current length.
                updateTextSum()
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            // Type "3" is used when neither of the first two options is checked
            var reportClass = "3"
            // rb_1 maps to "1" and rb_2 to "2". Any other checked id, or none checked, keeps "3",
            // so the type passed to addFeedback is never empty.
            when(findViewById<RadioGroup>(R.id.rg_main).checkedRadioButtonId){
                R.id.rb_1 ->{reportClass="1"}
                R.id.rb_2 ->{reportClass="2"}
            }
            mViewModel.addFeedback(reportClass, findViewById<EditText>(R.id.et_main).text.toString())
        }
    }

    private fun updateTextSum(){
        // Shows the current length over 150; for example, 12 characters display as "12/150".
        findViewById<TextView>(R.id.tv_sum).text = "${findViewById<EditText>(R.id.et_main).text.length}/150"
    }

    override fun initData() {

    }

    override fun startObserver() {
        mViewModel.feedBackSuccess.observe(this){
            // Any emitted value closes the screen; FeedbackVm only ever posts true.
            finish()
        }
    }

    override fun getLayoutResId(): Int {
       return R.layout.activity_feedback
    }
}
