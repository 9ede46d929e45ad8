/*
 * A screen that lets the user pick one tag from a string array and returns the chosen position to
 * its caller. goThis packs the tags and the starting index into an Intent and starts the screen
 * for a result. initView closes on the close icon, reads the extras, and then builds one CheckBox
 * per tag in a flex layout. Any check change records the position and immediately returns it under
 * RESULT_KEY_INDEX before finishing. For example, with tags ["A","B","C"] and index 1, B starts
 * checked, and tapping C returns 2.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.common

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreTagActivity : MBaseActivity<EmptyViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_more_tag
    }

    override fun initViewModel(): EmptyViewModel {
        return viewModel<EmptyViewModel>().value
    }

    override fun initData() {
    }

    override fun startObserver() {

    }

    override fun initView() {
        initTitleView()
        // The extras must be read before the tags are built, because initTagView relies on both
        // tags and selecteIndex.
        initBundle()
        initTagView()
    }

    private fun initTitleView() {
        findViewById<ImageView>(R.id.iv_clsoe).setOnClickListener {
            finish()
        }
    }

    private fun initTagView() {
        findViewById<FlexboxLayout>(R.id.fl_main).removeAllViews()
        // With null or empty tags the layout stays empty. The only way out is then the close icon,
        // which finishes without setting a result.
        if (tags != null && tags!!.isNotEmpty()) {
            for (i in tags!!.indices) {
                findViewById<FlexboxLayout>(R.id.fl_main).addView(
                    LayoutInflater.from(this).inflate(
                        R.layout.item_more_tag,
                        findViewById<FlexboxLayout>(R.id.fl_main), false
                    ).apply {
                        this as CheckBox
                        text = tags!![i]
                        // The initial check is applied before the listener is attached, so drawing
                        // the starting state does not end the screen.
                        isChecked = i == selecteIndex
                        setOnCheckedChangeListener { buttonView, isChecked ->
                            onCheckedOnce(buttonView, isChecked, i)
                            // Every check change ends the screen. No separate confirm step exists.
                            setReslutBack()
                        }
                    })
            }
        }
    }

    private fun setReslutBack() {
        val intent = Intent()
        // The value sent back is whatever selecteIndex holds at this moment.
        intent.putExtra(RESULT_KEY_INDEX, selecteIndex)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * This value is replaced in initBundle. It stays 0 when the caller passes no index.
     */
    private var selecteIndex = 0

    // Keeps only the tag at the given position checked.
    private fun onCheckedOnce(buttonView: CompoundButton?, isChecked: Boolean, position: Int) {
        // An uncheck leaves the recorded index as it was. The loop still forces the view states so
        // that only the given position remains checked.
        if (isChecked) {
            selecteIndex = position
        }
        for (i in 0 until findViewById<FlexboxLayout>(R.id.fl_main).childCount) {
            findViewById<FlexboxLayout>(R.id.fl_main).getChildAt(i).let {
                it as CheckBox
                it.isChecked = i == position
            }
        }
    }

    private var tags: Array<String>? = null
    private fun initBundle() {
        tags = intent.getStringArrayExtra(JUMP_KEY_ARRAY)
        // A missing index extra falls back to 0, so the first tag starts checked.
        selecteIndex = intent.getIntExtra(JUMP_KEY_INDEX, 0)
    }

    companion object {
        /**
         * Callers match this code in onActivityResult before reading RESULT_KEY_INDEX.
         */
        const val REQEUST_CODE = 18

        private const val JUMP_KEY_ARRAY = "jumpKeyArray"
        private const val JUMP_KEY_INDEX = "jumpKeyList"
        const val RESULT_KEY_INDEX = "resultKeyIndex"

        fun goThis(context: Activity, tags: Array<String>, selecteIndex: Int) {
            val intent = Intent(context, MoreTagActivity::class.java)
            intent.putExtra(JUMP_KEY_ARRAY, tags)
            intent.putExtra(JUMP_KEY_INDEX, selecteIndex)
            context.startActivityForResult(intent, REQEUST_CODE)
        }

        /**
         * This overload routes the result to the fragment's onActivityResult instead of the host
         * activity's.
         */
        fun goThis(context: Fragment, tags: Array<String>, selecteIndex: Int) {
            val intent = Intent(context.context, MoreTagActivity::class.java)
            intent.putExtra(JUMP_KEY_ARRAY, tags)
            intent.putExtra(JUMP_KEY_INDEX, selecteIndex)
            context.startActivityForResult(intent, REQEUST_CODE)
        }
    }
}
