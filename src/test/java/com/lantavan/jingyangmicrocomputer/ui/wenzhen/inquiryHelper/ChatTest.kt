/*
 * Tests the chat screen of a paid picture-and-text consultation against the server. Each sending
 * test logs in with its own number and pays a consultation with doctor 1. It opens the chat the
 * way the order list does, then polls the server's chat history until the sent item appears. The
 * voice test fills the recorder's current file with bytes between its touch events. The
 * translation test answers the recognizer's callback through reflection. Order 1891 holds a single
 * history message, the doctor's voice.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryHelper

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.record.AudioManager
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ChatType
import com.lantavan.jingyangmicrocomputer.entity.rs.ChatHistoryRs
import com.lantavan.jingyangmicrocomputer.idleMain
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.TranslationChatReponsitory
import com.lantavan.jingyangmicrocomputer.row
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorCommentActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.paidConsultation
import com.lantavan.jingyangmicrocomputer.util.SpeechUtils
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizer
import com.tencent.cloud.qcloudasrsdk.recognizer.QCloudFileRecognizerListener
import java.io.File
import java.time.Duration

/** The chat of a paid consultation: the doctor, a text, a picture and a voice sent to the server, the way to rate, the doctor's voice translated. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * The chat as the order list opens it, once the doctor has shown and the first load has landed: the history comes as one
     * list, with the patient row first, that replaces what the screen holds, so a message sent before it would be dropped.
     */
    private fun openChat(order: String): ChatActivity {
        // A bare activity launches the chat through goThisByPicDoc, so the chat is built from the
        // intent the app itself creates.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatActivity.goThisByPicDoc(caller, order, isNeedFinishHome = false)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        waitFor("the doctor") { chat.mViewModel.doctorName.value == "张明" }
        waitFor("the history") { chat.mViewModel.allMessage.value!!.any { it.type == ChatType.INQUIRY_INFO } }
        return chat
    }

    /** A paid consultation of the user with 张明, and its chat. */
    private fun paidChat(phone: String): Pair<String, ChatActivity> {
        logInByCode(phone)
        val order = paidConsultation("1").order_id
        return order to openChat(order)
    }

    private fun history(order: String): List<ChatHistoryRs> =
        runBlocking { GlobalContext.get().get<DoctorReponsitory>().getChatHistory(order, "0") }.data!!

    @Test
    fun sendsATextToTheDoctorOfAPaidConsultation() {
        val (order, chat) = paidChat("13918000005")
        chat.findViewById<EditText>(R.id.et_input).setText("请问需要空腹去医院检查吗？")
        chat.findViewById<View>(R.id.bt_send_message).performClick()
        // Sending does not finish on the click, so the server history is polled until the text
        // appears.
        waitFor("the message on the server") { history(order).any { it.msg == "请问需要空腹去医院检查吗？" } }
        // tv_right opens the rating screen for this consultation.
        chat.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(DoctorCommentActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }

    @Test
    fun sendsAPictureFromTheGallery() {
        val (order, chat) = paidChat("13918000006")
        chat.findViewById<View>(R.id.iv_img).performClick()
        idleMain()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_gallery).performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        // 64 bytes in a .png file; only the path and extension are checked afterwards, not the
        // image content.
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Delivers the gallery pick as the picker would, with the file path under extra.file_path.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("extra.file_path", photo.path))
        // is_send 1 selects the user's own messages in the history; the voice test counts them the
        // same way.
        waitFor("the picture on the server") { history(order).any { it.is_send == 1 && it.type == "image" } }
        assertTrue(chat.mAdapter.mDatas.any { it.type == ChatType.SEND_IMG && it.message.endsWith(".png") })
    }

    /** Holds the talk button for [millis], the microphone writing the file as it goes. */
    private fun holdToTalk(button: View, millis: Long) {
        val down = SystemClock.uptimeMillis()
        // The press starts at 1f,1f, inside the button, with this down time.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Advances the main looper by millis, so the screen's own timing measures the hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // Gives the file being recorded 512 bytes of content before release; skipped when the
        // recorder has no current path.
        AudioManager.instance.getCurrentFilePath()?.takeIf { it.isNotEmpty() }?.let { File(it).writeBytes(ByteArray(512)) }
        // The release keeps the original down time, so the two events form one press lasting about
        // millis.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        idleMain()
    }

    @Test
    fun sendsAVoiceHeldForASecondButNotAShorterOne() {
        val (order, chat) = paidChat("13918000007")
        chat.findViewById<View>(R.id.iv_voice).performClick()
        val talk = chat.findViewById<View>(R.id.bt_voice_send)
        holdToTalk(talk, 700)
        // A 700 ms hold is refused with this toast.
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast())
        holdToTalk(talk, 2_500)
        waitFor("the voice on the server") { history(order).any { it.is_send == 1 && it.type == "audio" } }
        // The 2,500 ms hold is sent with voiceLong 2000, so the stored length is not the raw hold
        // time.
        assertTrue(chat.mAdapter.mDatas.any { it.type == ChatType.SEND_VOICE && it.voiceLong == "2000" })
        // Exactly one sent message shows that the short hold uploaded nothing.
        assertEquals(1, history(order).count { it.is_send == 1 })
    }

    /** Tencent's recognition service answering the open request: status 2, its "[start,end] text" line. */
    private fun recognitionAnswers(text: String) {
        // fileFlashRecognizer is set once a translation request has started it; the !! fails if
        // none has.
        val recognizer = SpeechUtils.fileFlashRecognizer!!
        // The listener is read from the recognizer's private mCallback field, so this depends on
        // that field name in the SDK.
        val listener = QCloudFileRecognizer::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(recognizer) as QCloudFileRecognizerListener
        // Calls the listener the way the SDK would with a finished result, the text following the
        // bracketed time range.
        listener.recognizeResult(recognizer, 1, "[0:0.020,0:2.380] $text", 2, null)
    }

    @Test
    fun translatesTheDoctorsVoiceOnceRecognisedAndKeepsTheTranslation() {
        logInByCode("13918000091")
        val repository = GlobalContext.get().get<TranslationChatReponsitory>()
        // Reads the translations the server has stored for order 1891 and a given voice url,
        // blocking on the IO dispatcher.
        val translations = { url: String -> runBlocking(Dispatchers.IO) { repository.getTranslateData("1891", url) } }
        // Waits for the doctor's voice row, then returns its view from rv_inquiry at that row's
        // index.
        val voice = { chat: ChatActivity ->
            waitFor("the doctor's voice") { chat.mAdapter.mDatas.any { it.type == ChatType.ACCEPT_VOICE } }
            row(chat.findViewById<RecyclerView>(R.id.rv_inquiry), chat.mAdapter.mDatas.indexOfFirst { it.type == ChatType.ACCEPT_VOICE })
        }
        // The only history message of order 1891 is the doctor's voice; its msg is the url that
        // translations are keyed by.
        val url = history("1891").single().msg

        val failing = voice(openChat("1891"))
        // With no recognizer answer, the translation box stays hidden and the server stores
        // nothing.
        failing.findViewById<View>(R.id.tv_go_translate).performClick()
        idleMain()
        assertEquals(View.GONE, failing.findViewById<View>(R.id.ll_translate).visibility)
        assertTrue(translations(url).isEmpty())

        // A fresh chat, so this row starts from a newly built screen rather than the first one.
        val chat = openChat("1891")
        voice(chat).findViewById<View>(R.id.tv_go_translate).performClick()
        recognitionAnswers("多喝温水，少说话，三天不好转再来复诊。")
        // The recognized text appears at once in the row's tv_translate.
        assertEquals("多喝温水，少说话，三天不好转再来复诊。", voice(chat).findViewById<TextView>(R.id.tv_translate).text.toString())
        // Storing the translation does not finish at once, so the server is polled.
        waitFor("the translation kept") { translations(url).isNotEmpty() }

        val again = voice(openChat("1891"))
        // A newly opened chat shows the stored translation without any recognizer answer.
        assertEquals("多喝温水，少说话，三天不好转再来复诊。", again.findViewById<TextView>(R.id.tv_translate).text.toString())
    }
}
