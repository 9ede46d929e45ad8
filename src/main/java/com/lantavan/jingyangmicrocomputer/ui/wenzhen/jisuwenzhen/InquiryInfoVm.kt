/*
 * Drives a chat-style inquiry screen around one observable message list that holds sent, received
 * and choice messages, and each change is published by reassigning the LiveData value. setTestData
 * opens the conversation according to the helper type, offering either question tags or the
 * patient history. sendMessage records the complaint and then fetches the patient history as a
 * choose-person message. saveAndSendPatientData stores the chosen patient and either publishes it
 * through personChooseResult or, after a short delay, creates a question whose result lands in
 * questionCreateResult. sendUserImg uploads an image in the background and keeps its preview URL
 * in patientUrl, which the create requests read, so the image is only included if the upload
 * finished first.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.ChatType
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.InqueryHelperType
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionPicDocCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientHistoryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter.MessageItem
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter.MessageItemChoosePersonTag
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen.ChatAdapter.MessageItemChooseQuestion

import kotlinx.coroutines.delay

class InquiryInfoVm(
    private val userRepository: UserRepository,
    private val doctorReponsitory: DoctorReponsitory,
    private val appConfigReponsitory: AppConfigReponsitory
) :
    AppBaseViewModel() {
    /**
     * Shared conversation list, changed in place and then reassigned to itself so that LiveData
     * notifies observers.
     */
    val allMessage: MutableLiveData<MutableList<ChatAdapter.MessageItem>> =
        MutableLiveData(mutableListOf())
    /**
     * Last text the user sent, used as the complaint in both create requests.
     */
    var patientMessage: String = ""

    var patientName: String = ""
    var patientSex: String = ""
    var patientAge: Int = 0
    val questionCreateResult: MutableLiveData<QuestionCreateRs> = MutableLiveData()
    /**
     * Preview URL of the uploaded image, which stays empty until an upload succeeds.
     */
    var patientUrl: String = ""

    var inqueryHelperType: InqueryHelperType = InqueryHelperType.Jisuwenzhen
    var clinicNo: String = ""
    val personChooseResult: MutableLiveData<PersonBean> = MutableLiveData()

    fun sendMessage(headSrc: String, message: String) {
        // A pending tag or person picker at the end is dropped when the user types, so an old
        // picker does not stay below the new message.
        if (allMessage.value!!.last().type == ChatType.CHOOSE_QUESTION || allMessage.value!!.last().type==ChatType.CHOOSE_PERSON) {
            allMessage.value!!.removeAt(allMessage.value!!.size - 1)
        }
        patientMessage = message

        allMessage.value?.add(MessageItem(ChatType.SEND, headSrc, message))
        allMessage.value = allMessage.value
        // The reply is shown right away, and requestPatientHistory appends the person picker
        // later, once its request returns.
        acceptMessage(getComptuedHeadIcon(), "嗯,您可以选择上传一张图片描述您的病情,然后选择对应的患者信息")
        requestPatientHistory()
    }

    fun acceptMessage(headSrc: String, message: String) {
        allMessage.value?.add(MessageItem(ChatType.ACCEPT, headSrc, message))
        allMessage.value = allMessage.value
    }

    private fun requestPatientHistory() {
        launchOnUINoLoadding {
            val tempRs = doctorReponsitory.getPatientHistory()
            if (tempRs.isSuccess()) {
                processPatientHistoryRes(tempRs.data!!)
            }

        }
    }

    private fun processPatientHistoryRes(data: MutableList<PatientHistoryRs>) {
        val historyProcess = data.map {
            MessageItemChoosePersonTag(
                it.patient_name,
                it.patient_sex,
                it.patient_age,
                false
            )
        }.toMutableList()
        // The list must end with the fixed catch-all entry flagged true. For example, history [A,
        // B] becomes [A, B, catch-all], and an empty history yields only the catch-all.
        if (historyProcess.isEmpty() || historyProcess.takeLast(1)[0].name != "其他人就诊") {
            historyProcess.add(
                MessageItemChoosePersonTag("其他人就诊", "", 0, true)
            )
        }
        // The tags are serialized to JSON inside the message text, and the CHOOSE_PERSON type
        // tells the adapter how to read it.
        appendMessage(
            MessageItem(
                ChatType.CHOOSE_PERSON, "",
                Gson().toJson(historyProcess)
            )
        )
    }

    fun appendMessage(message: MessageItem) {
        allMessage.value?.add(message)
        // The list is re-sorted by MessageItem's own ordering, so where a message appears follows
        // that comparison rather than insertion order.
        allMessage.value = allMessage.value?.sorted()?.toMutableList()
    }

    fun appendMessageAndMoveChooseTypeBottom(message: MessageItem) {
        // Adds without reassigning the value, so observers hear nothing until the next
        // reassignment.
        allMessage.value?.add(message)
    }

    fun setTestData() {
        // Jisuwenzhen and Tuwenjizhen both take this branch, and only Tuwenwenzhen goes straight
        // to patient selection.
        if (inqueryHelperType != InqueryHelperType.Tuwenwenzhen) {
            acceptMessage("", "您好，请详细描述您的病情，我们将会安排合适的医生为您服务")
            requestQuestionTags()
        } else {
            acceptMessage("", "您好，请选择需要问诊的患者")
            requestPatientHistory()
        }
    }

    private fun requestQuestionTags() {
        launchOnUINoLoadding {
            val tempRs = doctorReponsitory.getPatientTags()
            if (tempRs.isSuccess()) {
                val allTags = tempRs.data!!.map {
                    MessageItemChooseQuestion(it.label_name)
                }
                allMessage.value!!.add(
                    MessageItem(
                        ChatType.CHOOSE_QUESTION, "",
                        Gson().toJson(allTags)
                    )
                )
                allMessage.value = allMessage.value
            }
        }
    }

    fun getComptuedHeadIcon(): String {
        return ""
    }

    fun getUserData(): UserInfoRs? {
        return userRepository.getUser()
    }

    fun saveAndSendPatientData(name: String, sex: String, age: Int) {
        this.patientName = name
        this.patientSex = sex
        this.patientAge = age
        // In Tuwenwenzhen mode no request is made, and the choice goes back through
        // personChooseResult with the age as text.
        if (inqueryHelperType == InqueryHelperType.Tuwenwenzhen) {
            //如果确认患者信息 返回相应数据
            personChooseResult.value = PersonBean(this.patientName, this.patientSex, patientAge.toString())
        } else {
            appendMessage(
                MessageItem(
                    ChatType.SEND, getUserData()!!.avatar,
                    "$name $sex $age"
                )
            )
            successText.value = "匹配医生中..."
            // Waits 1.5 s while the matching text is shown, then issues the create request.
            launchOnUINoLoadding {
                delay(1500L)
                requestQuestonCreate()
            }
        }
    }

    data class PersonBean(val name: String, val sex: String, val age: String)

    /**
     * Tuwenwenzhen never reaches this point, and any type other than the two checked here sends
     * nothing.
     */
    private fun requestQuestonCreate() {
        if (inqueryHelperType == InqueryHelperType.Jisuwenzhen) {
            requestQuestionInquiry()
        } else if (inqueryHelperType == InqueryHelperType.Tuwenjizhen) {
            requestQuestionPicDoc()
        }
    }

    /**
     * Same flow as requestQuestionInquiry, but the request also carries clinicNo.
     */
    private fun requestQuestionPicDoc() {
        launchOnUI {
            val tempRs = doctorReponsitory.questionPicDocCreate(
                QuestionPicDocCreateRq(
                    patientMessage, patientName, patientSex, "$patientAge", patientUrl,
                    clinicNo
                )
            )
            if (tempRs.isSuccess()) {
                questionCreateResult.value = tempRs.data
            } else {
                errorToast.value = tempRs.msg
            }
        }
    }

    /**
     * Sends the stored patient fields with the age as a string, and patientUrl is still empty if
     * no upload has succeeded yet.
     */
    private fun requestQuestionInquiry() {
        launchOnUI {
            val tempRs = doctorReponsitory.questionCreate(
                QuestionCreateRq(
                    patientMessage, patientName, patientSex, "$patientAge", patientUrl
                )
            )
            if (tempRs.isSuccess()) {
                questionCreateResult.value = tempRs.data
            } else {
                errorToast.value = tempRs.msg
            }
        }
    }

    fun sendUserImg(filePath: String) {
        appendMessage(MessageItem(ChatType.SEND_IMG, getUserData()!!.avatar, filePath))
        requestUploadFileAndSave(filePath)
    }

    private fun requestUploadFileAndSave(filePath: String) {
        // Runs after the image message has been appended, so the chat shows the local path
        // whatever the upload outcome.
        launchOnUI {
            val tempRs = uploadFile(filePath)
            if (!tempRs.isNullOrEmpty()) {
                saveImg(tempRs)
            }
        }
    }

    private fun saveImg(imgUrl: String) {
        patientUrl = imgUrl
    }

    /**
     * Returns the preview URL on success and an empty string on failure, and the caller ignores
     * the empty result, leaving patientUrl unchanged.
     */
    suspend fun uploadFile(filePath: String): String? {
        val tempRs = appConfigReponsitory.uploadFile(filePath)
        if (tempRs.isSuccess()) {
            return tempRs.data!!.preview_url
        } else {
            return ""
        }
    }
}
