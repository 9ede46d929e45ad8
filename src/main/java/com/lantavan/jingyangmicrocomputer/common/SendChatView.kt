/*
 * A chat input bar that switches between a text mode and a hold-to-record voice mode, and also
 * lets the user send a picked image. The views are inflated and wired once in init, and
 * mSendChatType records the current mode, which updateViewBySendChatType turns into view
 * visibility. Text, voice recordings and compressed images all leave through the listener given to
 * setSendListener. For images, showImgPickerView starts the picker, the host forwards the result
 * to onActivityResult_2, and that passes the file to lubanZip, whose success callback sends the
 * compressed path.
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

class SendChatView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet),
    ISendChatView {
    /**
     * Starts in text mode; only TYPE_VOICE and TYPE_CONTENT are ever assigned.
     */
    private var mSendChatType: Int = TYPE_CONTENT

    private lateinit var btSendVoice: AudioRecorderButton
    private lateinit var ivVoice: ImageView
    private lateinit var ivWord: ImageView
    private lateinit var etContent: EditText
    private lateinit var ivShowImg: ImageView
    private lateinit var btSendContent: Button
    /**
     * Being lateinit, any send callback that fires before setSendListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: ISendChatView.onSendListener
    /**
     * Host used to launch the image picker. mFragment wins when both are set, and one of the two
     * must be set before showImgPickerView runs, because of the !! calls there.
     */
    var mActivity: Activity? = null
    var mFragment: Fragment? = null

    /**
     * Order matters: the layout must be inflated before findViews looks up its children, and
     * listeners are attached only after every view field is assigned.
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
        btSendVoice.setAudioFinishRecorderListener(object : AudioRecorderButton.AudioFinishRecorderListener {
            override fun onFinish(seconds: Float, filePath: String?) {
                Log.d("sendChatView", "$seconds>>>$filePath")
                // Recordings with no file, or shorter than one second, are dropped here and never
                // reach the listener.
                if (checkVoiceValid(seconds, filePath)) {
                    // The duration is rounded to whole seconds and sent as milliseconds in a
                    // string, so 2.6 s becomes 3, which is sent as "3000".
                    mListener.sendVoice(filePath!!, "${seconds.roundToInt() * 1000}")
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

    /**
     * Shows a dialog to choose the image source, then starts the picker with that provider and a
     * compress limit of 1024. A null choice starts nothing.
     */
    override fun showImgPickerView() {
        DialogHelper.showChooseAppDialog(context, object : DialogHelper.ResultListener<ImageProvider> {
            override fun onResult(t: ImageProvider?) {
                t?.let {
                    if (mFragment != null) {
                        ImagePicker.with(mFragment!!).provider(t!!).compress(1024).start()
                    } else {
                        ImagePicker.with(mActivity!!).provider(t!!).compress(1024).start()
                    }

                }
            }
        })
    }

    private fun setContentListener() {
        setIvVoiceListener()
        setEtContentListener()
        setBtSendContentListener()
    }

    private fun setBtSendContentListener() {
        // Sends the trimmed text and then clears the field, which fires the text watcher and
        // disables the button again.
        btSendContent.setOnClickListener {
            mListener.sendMessage(getEditTextStr())
            clearEditTextValue()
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
            // Runs after every edit, including the programmatic clear after a send, so the button
            // state always follows the field.
            override fun afterTextChanged(s: Editable?) {
                setSendContentBtnState(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun setSendContentBtnState(content: String) {
        // This checks the trimmed text, matching the string that is sent.
        btSendContent.isEnabled = content.isNotBlank()
    }

    private fun setIvVoiceListener() {
        ivVoice.setOnClickListener {
            mSendChatType = TYPE_VOICE
            updateViewBySendChatType()
        }
    }


    /**
     * A null path fails silently, while a short recording shows a toast. For example, 0.8 s gives
     * a toast and false, and 1.0 s passes.
     */
    private fun checkVoiceValid(seconds: Float, filePath: String?): Boolean {
        if (filePath == null) return false
        if (seconds < 1f) {
            Toast.makeText(context, "说话时间太短", Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    private fun initView() {
        findViews()
        updateViewBySendChatType()

    }

    /**
     * Exactly one control set is visible: the text-mode switch and record button in voice mode, or
     * the voice switch, input field and send button in text mode.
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
    }

    private fun setView() {
        View.inflate(context, R.layout.view_send_chat, this)
    }

    fun setFragment(fragment: Fragment) {
        mFragment = fragment
    }

    fun setActivity(activity: Activity) {
        mActivity = activity
    }

    /**
     * The host must forward its activity results here. This returns true only for request code
     * 2404, so the host can handle other codes itself. On RESULT_OK the picked file is compressed
     * and sent, on RESULT_ERROR the picker's error is toasted, and any other result is treated as
     * a cancel.
     */
    override fun onActivityResult_2(requestCode: Int, resultCode: Int, data: Intent?):Boolean {
        if (requestCode == IMAGE_PICKER_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val uri: File = ImagePicker.getFile(data)!!
                    lubanZip(uri)
                }
                ImagePicker.RESULT_ERROR -> {
                    Toast.makeText(context, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
                }
                else -> {
                    Toast.makeText(context, "取消选择", Toast.LENGTH_SHORT).show()
                }
            }
            return true
        }
        return false
    }

    /**
     * Luban compresses asynchronously. Only onSuccess sends anything, by passing the compressed
     * file's path to sendPic, while a failure is just logged.
     */
    override fun lubanZip(file: File) {
        Luban.with(context).load(file).setCompressListener(object : OnCompressListener{
            override fun onStart() {
                Log.d("luban","鲁班压缩开始")
            }

            override fun onSuccess(file: File?) {
                Log.d("luban","鲁班压缩成功>>>${file?.path}")
                var path: String? = file?.path
                mListener.sendPic(path!!)
            }

            override fun onError(e: Throwable?) {
                Log.d("luban","鲁班压缩失败>>>>${e?.message}")
            }
        }).launch()
    }

    /**
     * Must be called before the user can trigger any send.
     */
    fun setSendListener(listener: ISendChatView.onSendListener) {
        mListener = listener
    }

    companion object {
        const val TYPE_VOICE: Int = 0
        const val TYPE_CONTENT: Int = 1
        const val IMAGE_PICKER_REQUEST_CODE: Int = 2404
    }
}
