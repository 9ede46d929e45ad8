/*
 * A search box built from an EditText, a search text and a delete image, which switches between
 * two constraint Groups according to mState. Gaining focus or pressing delete shows the input
 * group. Losing focus or a non-blank search shows the end-input group. A search comes from the
 * keyboard's search action or a tap on the search text, and it hides the keyboard and passes the
 * trimmed text to CallBack. Emptying the field calls onEmptyText, and the keyboard is requested
 * 500 ms after construction.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.lantavan.jingyangmicrocomputer.R

class ClearableEditText(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    companion object {
        const val VIEW_STATE_INPUT = 0
        const val VIEW_STATE_END_INPUT = 1
    }


    private var mCallBack: CallBack? = null

    /**
     * VIEW_STATE_END_INPUT shows mGroupEndInput, and any other value shows mGroupInput, through
     * setViewByState.
     */
    var mState: Int = VIEW_STATE_INPUT


    interface CallBack {
        fun onSearchCallBack(text: String)
        fun onEmptyText()
    }

    lateinit var mEtMain: EditText
    lateinit var mTvSearch: TextView
    lateinit var mIvdelete: ImageView
    lateinit var mGroupEndInput: Group
    lateinit var mGroupInput: Group

    init {
        View.inflate(context, R.layout.view_clearable_edittext, this)
        // The views must be found before listeners attach, and the delayed showKeyBoard needs
        // mEtMain to be set.
        intiView()
        setListener()
        showKeyBoard()
    }


    private fun setListener() {
        setEditListener()
        setdeleteListener()
        setSearchListener()
    }

    private fun setSearchListener() {
        mTvSearch.setOnClickListener {
            onClickSearchText()
        }
    }

    private fun setdeleteListener() {
        mIvdelete.setOnClickListener {
            // Clearing the text triggers afterTextChanged, so onEmptyText fires before the state
            // returns to input and the keyboard is requested again.
            mEtMain.setText("")
            mState = VIEW_STATE_INPUT
            setViewByState()
            showKeyBoard()
        }
    }

    private fun setEditListener() {
        mEtMain.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                onClickSearchText()
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs after a search.
            false
        }
        // Gaining focus shows the input group, and losing focus shows the end-input group.
        mEtMain.setOnFocusChangeListener { _, z ->
            mState = if (!z) {
                VIEW_STATE_END_INPUT
            } else {
                VIEW_STATE_INPUT
            }
            setViewByState()
        }
        mEtMain.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // This fires on every change that leaves the field empty, including
                    // setText("") from outside.
                    if (s.length == 0) {
                        mCallBack?.onEmptyText()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun onClickSearchText() {
        // The check uses the trimmed length, the same text that is sent. Input of only spaces does
        // not pass.
        if (mEtMain.text.trim().length > 0) {
            // hideKeyBoard only requests focus on mTvSearch later, so setViewSearchEnd sets the
            // end-input state directly.
            hideKeyBoard()
            onSearchText()
            setViewSearchEnd()
        }
    }

    private fun onSearchText() {
        mCallBack?.onSearchCallBack(mEtMain.text.trim().toString())
    }

    private fun intiView() {
        findViews()
        setViewByState()
    }

    private fun setViewByState() {
        when (mState) {
            VIEW_STATE_END_INPUT -> setViewEndInput()
            else -> setViewInput()
        }
    }

    private fun setViewInput() {
        mGroupInput.visibility = View.VISIBLE
        mGroupEndInput.visibility = View.GONE
    }

    private fun setViewEndInput() {
        mGroupInput.visibility = View.GONE
        mGroupEndInput.visibility = View.VISIBLE
    }

    private fun findViews() {
        mEtMain = findViewById(R.id.et_main)
        mTvSearch = findViewById(R.id.tv_search)
        mIvdelete = findViewById(R.id.iv_delete)
        mGroupEndInput = findViewById(R.id.group_end_input)
        mGroupInput = findViewById(R.id.group_input)
    }

    fun getText(): String {
        return mEtMain.text.toString()
    }

    fun setHintStr(str: String) {
        mEtMain.hint = str
    }

    fun setText(str: String) {
        mEtMain.setText(str)
        // This puts the cursor after the last character, for example at index 5 for "hello".
        mEtMain.setSelection(str.length)
    }

    fun setCallBack(callBack: CallBack) {
        mCallBack = callBack
    }

    fun hideKeyBoard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The cast requires the view's context to be an Activity.
        inputMethodManager.hideSoftInputFromWindow((context as Activity).currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS)
        // The Handler uses the calling thread's Looper, and focus moves to mTvSearch 200 ms after
        // the hide request.
        Handler().postDelayed({
            mTvSearch.requestFocus()
        }, 200)
    }

    fun setViewSearchEnd() {
        mState = VIEW_STATE_END_INPUT
        setViewByState()
    }

    private fun showKeyBoard() {
        // After 500 ms this focuses mEtMain and then requests the soft keyboard for it.
        Handler().postDelayed({
            mEtMain.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mEtMain, InputMethodManager.SHOW_IMPLICIT)
        }, 500)
    }

}
