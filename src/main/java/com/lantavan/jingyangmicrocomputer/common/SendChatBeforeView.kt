/*
 * Gathers a chat message before it is sent, as text, voice or picture, and passes each one to the
 * host through the listener given to setSendListener. The init block inflates the layout, finds
 * the child views and wires the listeners, in that order. Text is checked on every edit, and a
 * short clip is turned down with a toast. A picture goes from a provider dialog to ImagePicker,
 * comes back through onActivityResult_2, and is compressed with Luban before sendPic gets its
 * path.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.record.AudioRecorderButton
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper

import java.io.File

import kotlin.math.roundToInt

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class SendChatBeforeView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet), ISendChatBeforeView {


    private lateinit var ivVoice: ImageView
    private lateinit var ivWord: ImageView
    private lateinit var btSendVoice: AudioRecorderButton
    private lateinit var btSendContent: Button
    private lateinit var etContent: EditText
    private var mSendChatType = TYPE_CONTENT
    /**
     * Must be set through setSendListener before any send happens, because every send path reads
     * this lateinit field without a check.
     */
    private lateinit var mListener: ISendChatBeforeView.onSendListener
    private lateinit var ivShowImg: ImageView
    /**
     * The picker needs one of these two set first. When both are set, the fragment is used.
     */
    var mFragment: Fragment? = null
    var mActivity: Activity? = null

    /**
     * The layout must be inflated before findViews can find its children. Listeners are wired
     * last, because they use the views that findViews assigns.
     */
    init {
        setView()
        initView()
        setListener()
    }

    private fun setListener() {
        setVoiceListener()
        setContentListener()
        setShowImgListener()
    }

    private fun setVoiceListener() {
        btSendVoice.setAudioFinishRecorderListener(object :
            AudioRecorderButton.AudioFinishRecorderListener {
            override fun onFinish(seconds: Float, filePath: String?) {
                Log.d("sendChatView", "$seconds>>>$filePath")
                if (checkVoiceValid(seconds, filePath)) {
                    // Duration is rounded to whole seconds, then sent in milliseconds as a string.
                    // For example, 2.6 s becomes 3, which is sent as "3000", and the shortest
                    // accepted clip of 1.0 s is sent as "1000".
                    mListener.sendVoice(filePath!!, (seconds.roundToInt() * 1000).toString())
                }
            }
        })
        ivWord.setOnClickListener {
            mSendChatType = TYPE_CONTENT
            updateViewBySendChatType()
        }
    }

    private fun setShowImgListener() {
        ivShowImg.setOnClickListener {
            showImgPickerView()
        }
    }

    private fun setContentListener() {
        setIvVoiceListener()
        setEtContentListener()
        setBtSendContentListener()
    }

    private fun setBtSendContentListener() {
        btSendContent.setOnClickListener {
            // Clearing the text fires the watcher's afterTextChanged with an empty string, which
            // also disables the button.
            mListener.sendMessage(getEditTextStr())
            clearEditTextValue()
            btSendContent.isEnabled = false
        }
    }

    private fun clearEditTextValue() {
        etContent.setText("")
    }

    private fun getEditTextStr(): String {
        return etContent.text.trim().toString()
    }

    private fun setEtContentListener() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after each edit, so the button follows the current text, including text
                // that is pasted or cleared.
                setSendContentBtnState(s.toString())
            }

        })
    }

    private fun setSendContentBtnState(content: String) {
        // The length is counted on the trimmed text, the same text that is sent. The isNotEmpty
        // check adds nothing once length must be at least 10.
        btSendContent.isEnabled = content.isNotEmpty() && content.trim().length >= 10
    }

    private fun setIvVoiceListener() {
        ivVoice.setOnClickListener {
            mSendChatType = TYPE_VOICE
            updateViewBySendChatType()
        }
    }

    /**
     * A null path is turned down silently. A clip shorter than one second is turned down with a
     * long toast, so nothing is sent.
     */
    private fun checkVoiceValid(seconds: Float, filePath: String?): Boolean {
        if (filePath == null) {
            return false
        }
        return if (seconds < 1.0f) {
            Toast.makeText(context, "说话时间太短", Toast.LENGTH_LONG).show()
            false
        } else {
            true
        }
    }

    private fun initView() {
        findViews()
        // This must run before the icons are hidden below, because in text mode it makes ivVoice
        // visible again.
        updateViewBySendChatType()
        // The voice/text toggle icons are kept hidden
        ivVoice.visibility = View.GONE
        ivWord.visibility = View.GONE
    }

    /**
     * Each mode shows its own input and hides the other's. Voice mode shows only the record button
     * and the text toggle. Any other value shows the edit box, the send button and the voice
     * toggle.
     */
    private fun updateViewBySendChatType() {
        if (mSendChatType == TYPE_VOICE) {
            ivWord.visibility = View.VISIBLE
            btSendVoice.visibility = View.VISIBLE
            ivVoice.visibility = View.GONE
            etContent.visibility = View.GONE
            btSendContent.visibility = View.GONE
        } else {
            ivWord.visibility = View.GONE
            btSendVoice.visibility = View.GONE
            ivVoice.visibility = View.VISIBLE
            etContent.visibility = View.VISIBLE
            btSendContent.visibility = View.VISIBLE
        }
    }

    private fun findViews() {
        ivVoice = findViewById(R.id.iv_voice)
        ivWord = findViewById(R.id.iv_word)
        btSendVoice = findViewById(R.id.bt_voice_send)
        btSendContent = findViewById(R.id.bt_send_message)
        etContent = findViewById(R.id.et_input)
        ivShowImg = findViewById(R.id.iv_img)
        etContent.hint = "请用10-500字描述具体症状,患病时长,用药情况,需要医生提供那些帮助等,以便医生更好帮助您解决问题"
    }

    private fun setView() {
        // Passing this as the root attaches the inflated layout as children of this FrameLayout.
        View.inflate(context, R.layout.view_send_chat_before, this)
    }

    fun setFragment(fragment: Fragment) {
        this.mFragment = fragment
    }

    fun setActivity(activity: Activity) {
        this.mActivity = activity
    }

    /**
     * The dialog returns the chosen ImageProvider, or null, and null starts nothing. The picker is
     * asked to compress to at most 1024 KB, and its result arrives through the host's
     * onActivityResult.
     */
    override fun showImgPickerView() {
        DialogHelper.showChooseAppDialog(context, object : DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(t: ImageProvider?) {
                if (t != null) {
                    if (mFragment != null) {
                        ImagePicker.with(mFragment!!)
                            .provider(t)
                            .compress(1024)
                            .start()
                    } else {
                        ImagePicker.with(mActivity!!)
                            .provider(t)
                            .compress(1024)
                            .start()
                    }
                }
            }
        })
    }

    /**
     * Returns true only for the picker's request code, so the host knows the result was handled
     * here. Every other code returns false, so the host can route it elsewhere.
     */
    override fun onActivityResult_2(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == IMAGE_PICKER_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The picked image file is read from the result intent
                    val fileUri = ImagePicker.getFile(data)
                    // On RESULT_OK the file returned by ImagePicker is compressed again with Luban
                    // before it is sent.
                    lubanZip(fileUri!!)
                }
                ImagePicker.RESULT_ERROR -> {
                    Toast.makeText(context, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                        .show()
                }
                else -> {
                    Toast.makeText(context, "取消选择", Toast.LENGTH_SHORT).show()
                }
            }
            return true
        }else{
            return false
        }
    }

    /**
     * Compression runs when launch() is called, and its outcome comes back through the listener
     * callbacks. On success the compressed file's path is passed to sendPic.
     */
    override fun lubanZip(file: File) {
        Luban.with(context).load(file)
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    Log.d("luban", "鲁班压缩成功>>>${file?.path}")
                    val filePath = file!!.path
                    mListener.sendPic(filePath)
                }

                // A failed compression is only logged, so no picture is sent and the user gets no
                // message.
                override fun onError(e: Throwable?) {
                    Log.d("luban", "鲁班压缩失败>>>>${e?.message}")
                }

                override fun onStart() {
                    Log.d("luban", "鲁班压缩开始")
                }

            }).launch()
    }

    fun setSendListener(listener: ISendChatBeforeView.onSendListener) {
        this.mListener = listener
    }

    companion object{
        /**
         * The two values that mSendChatType takes. IMAGE_PICKER_REQUEST_CODE is compared with the
         * request code in onActivityResult_2.
         */
        const val TYPE_VOICE = 0
        const val TYPE_CONTENT = 1
        const val IMAGE_PICKER_REQUEST_CODE = 2404
    }
}
