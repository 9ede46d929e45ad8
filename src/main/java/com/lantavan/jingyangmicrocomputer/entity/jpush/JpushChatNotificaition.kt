/*
 * Turns a JPush notification into chat data: the companion parser keeps only the raw "doctor" JSON
 * string from the extras, and the getters decode it with Gson on every call, first into
 * DoctorInfo, then its content field into DoctorContentItem entries.
 */
package com.lantavan.jingyangmicrocomputer.entity.jpush

import cn.jpush.android.api.NotificationMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

data class JpushChatNotificaition(
    val doctor: String
) {

    data class DoctorInfo(
        val type: Int,
        val registration_id: String,
        val title: String,
        val content: String,
        val order_id: String,
        val left_interactions: Int,
        val order_type: Int,
        val status: Int,
        val msg_type: Int
    )

    data class DoctorContentItem(
        val type: String,
        val text: String,
        val file: String,
        val duration: String
    )

    companion object {
        fun parseByJpushData(message: NotificationMessage): JpushChatNotificaition {
            val notificationExtras = message.notificationExtras
            // optString does not throw when the key is absent, but malformed extras still make the
            // JSONObject constructor throw.
            var doctor = JSONObject(notificationExtras).optString("doctor")
            return JpushChatNotificaition(doctor)
        }
    }

    fun getDoctorInfo(): DoctorInfo {
        return Gson().fromJson(doctor, DoctorInfo::class.java)
    }

    fun getDoctorContent(): List<DoctorContentItem> {
        val doctor = getDoctorInfo()
        // content is itself a JSON array string, so it is parsed a second time; the anonymous
        // TypeToken keeps the List element type for Gson.
        return Gson().fromJson(doctor.content, object : TypeToken<List<DoctorContentItem>>() {}.type)
    }
}
