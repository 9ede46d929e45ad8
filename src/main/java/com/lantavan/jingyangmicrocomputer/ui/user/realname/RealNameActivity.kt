/*
 * Screen that collects a real name and an ID card number, submits them through RealnameVm and
 * closes once the view model reports success. Two text watchers recompute the submit button's
 * state after every edit to either field. The click handler reads both fields and calls submit.
 * The observer on isReal then shows a toast, posts RefreshDataEvent(true) on the default EventBus
 * and finishes the activity.
 */
package com.lantavan.jingyangmicrocomputer.ui.user.realname

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class RealNameActivity : MBaseActivity<RealnameVm>(){
    override fun getLayoutResId(): Int {
        return R.layout.activity_realname
    }

    /**
     * Koin resolves the view model lazily, and reading value creates it right away.
     */
    override fun initViewModel(): RealnameVm= viewModel<RealnameVm>().value

    override fun initData() {

    }

    override fun initView() {
        setToolbarText("实名认证")
        setListener()
    }

    private fun setListener() {
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun afterTextChanged(p0: Editable?) {
                setButtonEnable()
            }

        })
        findViewById<EditText>(R.id.et_card).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun afterTextChanged(p0: Editable?) {
                setButtonEnable()
            }

        })
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            mViewModel.submit(findViewById<EditText>(R.id.et_name).text.toString(),findViewById<EditText>(R.id.et_card).text.toString())
        }
    }

    private fun setButtonEnable() {
        // Only the length of the card field is checked, not its characters. For example, 18
        // characters of any kind enable the button, while 17 or 19 disable it, and so does an
        // empty name.
        findViewById<Button>(R.id.bt_submit).isEnabled=findViewById<EditText>(R.id.et_name).text.isNotEmpty()
                &&findViewById<EditText>(R.id.et_card).text.isNotEmpty()
                &&findViewById<EditText>(R.id.et_card).text.length==18

    }

    override fun startObserver() {
        // Runs for each value posted to isReal. The view model only posts true, so the value is
        // not read.
        mViewModel.isReal.observe(this){
            showToastText("实名认证成功！")
            EventBus.getDefault().post(RefreshDataEvent(true))
            finish()
        }
    }
}
