/*
 * Renders a chat list in a RecyclerView. Each row uses one of seven layouts, chosen by its
 * MessageItem's ChatType, and shows text, an image, a voice clip or a patient-info pair from that
 * item. The list is held by reference, and the adapter writes translation text back into it. Voice
 * rows play audio through MediaManager while an AnimationDrawable runs. Accepted voice rows can
 * request a translation through SpeechUtils; the callback is registered once in init and finds its
 * row through translateIndex, and the host hears loading and result events through
 * AdapterClickListener.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.jisuwenzhen

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.record.MediaManager
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.SharedPreferencesUtils
import com.lantavan.jingyangmicrocomputer.util.SpeechUtils

/**
 * mDatas is kept by reference, not copied. Callers add rows to it and must notify the adapter
 * themselves, and the translation callback writes translateText straight into its items.
 */
class ChatAdapter(val mDatas: MutableList<MessageItem>, private val adapterClickListener: AdapterClickListener) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Raw JSON read once from the "user" preference in init. Later changes to that preference are
     * not picked up by this adapter.
     */
    private val userJson: String
    /**
     * Parsed from userJson. Its avatar is drawn on every sent row, and while it is null those rows
     * load an empty path instead.
     */
    var userInfo: UserInfoRs? =null

    var animationImg: ImageView? = null
    var translateIndex = -1 //为了翻译状态同步
    /**
     * Avatar path for accepted rows. Rows bound before the host sets it keep what they loaded
     * until they are rebound.
     */
    var doctorImage = ""

    init {
        userJson = SharedPreferencesUtils.getParam(
            MyApplication.context,
            "user",
            ""
        ) as String
        userInfo = Gson().fromJson<UserInfoRs>(userJson, UserInfoRs::class.java)
        // Only one translation can be pending: translateIndex holds its row, and -1 means none. On
        // success the text is written to that row, every row is rebound so the translation shows,
        // and the index is reset. On failure the index is reset as well.
        SpeechUtils.initFast(object :
            SpeechUtils.CallBack {
            // Runs for each result of SpeechUtils.startFast. Loading is hidden before the index
            // check, so it also clears when no row is pending.
            override fun onSuccess(s: String) {
                adapterClickListener.hideTranslateLoading(true)
                if (translateIndex != -1) {
                    mDatas[translateIndex].translateText = s
                    notifyDataSetChanged()
                    // translateSuccesss must receive the row index before it is reset to -1 below.
                    adapterClickListener.translateSuccesss(translateIndex)
                    translateIndex = -1
                }
            }

            override fun onFailure(s: String) {
                adapterClickListener.hideTranslateLoading(false)
                translateIndex = -1
            }
        })
    }

    /**
     * Maps the int from getItemViewType to a layout and holder class. Any value not listed falls
     * back to the sent-text layout and MessageSendVm.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        holder = if (viewType == AppConstant.ChatType.SEND.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_send, parent, false)
            MessageSendVm(view)
        } else if (viewType == AppConstant.ChatType.ACCEPT.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_accept, parent, false)
            MessageAcceptVm(view)
        } else if (viewType == AppConstant.ChatType.SEND_IMG.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_send_img, parent, false)
            MessageSendImg(view)
        } else if (viewType == AppConstant.ChatType.ACCEPT_IMG.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_accept_img, parent, false)
            MessageAcceptImg(view)
        } else if (viewType == AppConstant.ChatType.ACCEPT_VOICE.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_accept_voice, parent, false)
            MessageAcceptVoice(view)
        }else if (viewType == AppConstant.ChatType.SEND_VOICE.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_send_voice, parent, false)
            MessageSendVoice(view)
        }else if (viewType == AppConstant.ChatType.INQUIRY_INFO.type) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_inquiry_info, parent, false)
            MessageInquiryInfo(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_send, parent, false)
            MessageSendVm(view)
        }
        return holder
    }

    /**
     * Each branch sets every view it touches, the time label included, because holders are
     * recycled and would otherwise keep the previous row's state.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        var temp = position
        val entity = mDatas[position]
        val currentTime = DateUtil.stringToDate(entity.addTime, "yyyy-MM-dd HH:mm:ss")?.time
        // Positions 0 and 1 read their own addTime, and later rows read the row before them. For
        // example, position 3 reads mDatas[2].addTime. The chosen time is compared with this
        // row's own time.
        temp = if (position > 1) position - 1 else position

        val date = DateUtil.stringToDate(mDatas[temp].addTime, "yyyy-MM-dd HH:mm:ss")
        val pastTime = date?.time
        // time is this row's addTime minus the compared row's, in milliseconds. It is null when
        // either string fails to parse with the pattern. Example: 10:06:00 against 10:00:00 gives
        // 360000, which is above the limit, so the label shows. Position 0 compares with itself
        // and gets 0, so it never shows its time.
        val time = if (pastTime != null && currentTime != null) currentTime - pastTime else null
        if (holder is MessageSendVm) {
            if (time != null) {
                // 5 * 60 * 1000 = 300000 ms, or five minutes. Position 1 always shows its time.
                // When the date cannot be parsed, the time view is hidden.
                if (position == 1 || time > 5 * 60 * 1000) {
                    holder.tvMsgTime.visibility = View.VISIBLE
                    holder.tvMsgTime.text = entity.addTime
                } else {
                    holder.tvMsgTime.visibility = View.GONE
                }
            } else {
                holder.tvMsgTime.visibility = View.GONE
            }
            holder.tvSend.text = entity.message
            ImageLoader.loadImgCircle(
                holder.ivImage,
                userInfo?.avatar ?: ""
            )
        } else if (holder is MessageAcceptVm) {
            if (time != null) {
                if (position == 1 || time > 5 * 60 * 1000) {
                    holder.tvMsgTime.visibility = View.VISIBLE
                    holder.tvMsgTime.text = entity.addTime
                } else {
                    holder.tvMsgTime.visibility = View.GONE
                }
            } else {
                holder.tvMsgTime.visibility = View.GONE
            }
            holder.tvAccept.text = entity.message
            ImageLoader.loadImgCircle(
                holder.ivImage,
                doctorImage
            )
        } else if (holder is MessageSendImg) {

            // Unlike the text branches, the image and voice branches show the time at position 1
            // even when a date fails to parse, because the position test is checked before the
            // null check.
            if (position == 1 || time != null && time > 5 * 60 * 1000) {
                holder.tvMsgTime.visibility = View.VISIBLE
                holder.tvMsgTime.text = entity.addTime
            } else {
                holder.tvMsgTime.visibility = View.GONE
            }
            ImageLoader.loadImgCircle(
                holder.ivImage,
                userInfo?.avatar ?: ""
            )
            ImageLoader.loadImg(holder.ivSrc, entity.message)
            // The lambda captures this row's entity, so a tap passes that row's image path and
            // ivSrc to PublicImageShowActivity.goThis. Rebinding replaces the listener.
            holder.ivSrc.setOnClickListener { v ->
                PublicImageShowActivity.goThis(
                    holder.ivSrc.context, entity.message,
                    holder.ivSrc
                )
            }
        } else if (holder is MessageAcceptImg) {
            if (position == 1 || time != null && time > 5 * 60 * 1000) {
                holder.tvMsgTime.visibility = View.VISIBLE
                holder.tvMsgTime.text = entity.addTime
            } else {
                holder.tvMsgTime.visibility = View.GONE
            }
            ImageLoader.loadImgCircle(
                holder.ivImage,
                doctorImage
            )
            ImageLoader.loadImg(holder.ivSrc, entity.message)
            holder.ivSrc.setOnClickListener { v ->
                PublicImageShowActivity.goThis(
                    holder.itemView.context, entity.message,
                    holder.ivSrc
                )
            }
        } else if (holder is MessageAcceptVoice) {
            if (position == 1 || time != null && time > 5 * 60 * 1000) {
                holder.tvMsgTime.visibility = View.VISIBLE
                holder.tvMsgTime.text = entity.addTime
            } else {
                holder.tvMsgTime.visibility = View.GONE
            }
            ImageLoader.loadImgCircle(
                holder.ivImage,
                doctorImage
            )
            // Raw voiceLong is shown first, and the non-empty check below replaces it with a value
            // divided by 1000. An empty voiceLong leaves just the ″ mark.
            holder.tvVoiceTime.text = "${entity.voiceLong}″"
            // An isRead of 1 hides the dot with INVISIBLE, which keeps its space. Any other value,
            // including the default 0, shows it.
            if (entity.isRead==1){
                holder.viewPoint.visibility=View.INVISIBLE
            }else{
                holder.viewPoint.visibility=View.VISIBLE
            }

            // A stored translation opens the translation panel and hides the translate button with
            // INVISIBLE, so the row keeps its size. With no text, the panel is removed and the
            // button returns.
            if (entity.translateText.isNotEmpty()){
                holder.llTranslate.visibility=View.VISIBLE
                holder.tvTranslate.text=entity.translateText
                holder.tvGoTranslate.visibility=View.INVISIBLE
            }else{
                holder.llTranslate.visibility=View.GONE
                holder.tvGoTranslate.visibility=View.VISIBLE
            }
            if (entity.voiceLong.isNotEmpty()){
                holder.tvVoiceTime.text = "${(entity.voiceLong.toDouble()/1000)}″"
            }
            // layoutPosition is read when the tap happens, not captured from position at bind
            // time.
            holder.viewVoice.setOnClickListener {
                holder.changeAnimation(entity.message, holder.layoutPosition)
            }
            holder.tvGoTranslate.setOnClickListener {
                // The result of this translation arrives later in the SpeechUtils callback set up
                // in init.
                holder.translate(entity,holder.layoutPosition)
            }
        } else if (holder is MessageSendVoice) {
            if (position == 1 || time != null && time > 5 * 60 * 1000) {
                holder.tvMsgTime.visibility = View.VISIBLE
                holder.tvMsgTime.text = entity.addTime
            } else {
                holder.tvMsgTime.visibility = View.GONE
            }
            ImageLoader.loadImgCircle(
                holder.ivImage,
                userInfo?.avatar ?: ""
            )
            if (entity.voiceLong.isNotEmpty()){
                holder.tvVoiceTime.text = "${(entity.voiceLong.toDouble()/1000)}″"
            } else {
                // Cleared so that a recycled holder does not keep an earlier row's duration.
                holder.tvVoiceTime.text = ""
            }
            holder.viewVoice.setOnClickListener {
                holder.changeAnimation(entity.message, holder.layoutPosition)
            }
        }else if (holder is MessageInquiryInfo) {
            // See MessageInquiryInfo for which view ids tvValue and tvInfo were found by.
            holder.tvValue.text=entity.patientLabel
            holder.tvInfo.text=entity.patientValue
        }
    }

    /**
     * Attaches a tap handler that reports doctorId to the listener's onClickHead.
     */
    private fun setClickHeader(doctorId: String, view: View) {
        view.setOnClickListener {
            adapterClickListener.onClickHead(
                doctorId
            )
        }
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * Returns the int code of the item's ChatType, the same code onCreateViewHolder matches
     * against.
     */
    override fun getItemViewType(position: Int): Int {
        return mDatas[position].type.type
    }

    fun closeLoaddingDialog(){
    }

    /**
     * One chat row. message holds the text for text rows and the path loaded or played for image
     * and voice rows. In this adapter, patientLabel and patientValue are read only by the
     * inquiry-info row. As a data class, its equality covers all of these properties.
     */
    data class MessageItem(
        var type: AppConstant.ChatType, var headSrc: String, var message: String,
        var doctorId: String = "",
        var voiceLong: String = "",
        var translateText: String = "",
        var isRead: Int = 0,
        var patientLabel: String = "",
        var patientValue: String = "",
        var addTime: String = ""
    ) : Comparable<MessageItem> {
        /**
         * Every pair compares as equal, so a stable sort leaves the list in its current order.
         */
        override fun compareTo(other: MessageItem): Int {
            return 0
        }
    }


    /**
     * Holder for plain sent text. Its views are looked up once here and reused on every bind.
     */
    class MessageSendVm(itemView: View) : BaseViewHolder(itemView) {
        var tvMsgTime: TextView
        var tvSend: TextView
        var ivImage: ImageView

        init {
            tvMsgTime = itemView.findViewById(R.id.tv_msg_date)
            tvSend = itemView.findViewById(R.id.tv_message)
            ivImage = itemView.findViewById(R.id.iv_image)
        }
    }

    class MessageAcceptVm(itemView: View) : BaseViewHolder(itemView) {
        var tvMsgTime: TextView
        var tvAccept: TextView
        var ivImage: ImageView

        init {
            tvMsgTime = itemView.findViewById(R.id.tv_msg_date)
            tvAccept = itemView.findViewById(R.id.tv_message)
            ivImage = itemView.findViewById(R.id.iv_image)
        }
    }

    class MessageSendImg(itemView: View) : BaseViewHolder(itemView) {
        var tvMsgTime: TextView
        var ivImage: ImageView
        var ivSrc: ImageView

        init {
            tvMsgTime = itemView.findViewById(R.id.tv_msg_date)
            ivImage = itemView.findViewById(R.id.iv_image)
            ivSrc = itemView.findViewById(R.id.iv_src)
        }
    }

    class MessageAcceptImg(itemView: View) : BaseViewHolder(itemView) {
        var tvMsgTime: TextView
        var ivImage: ImageView
        var ivSrc: ImageView

        init {
            tvMsgTime = itemView.findViewById(R.id.tv_msg_date)
            ivImage = itemView.findViewById(R.id.iv_image)
            ivSrc = itemView.findViewById(R.id.iv_src)
        }
    }

    /**
     * Shared base for both voice holders. It is an inner class so that translate can read and set
     * the adapter's translateIndex and call adapterClickListener. Both voice layouts must contain
     * these ids.
     */
    open inner class MessageVoice(itemView: View) : BaseViewHolder(itemView) {
        var tvMsgTime: TextView
        var ivImage: ImageView
        private var ivVoice: ImageView
        var viewVoice: View
        var tvVoiceTime: TextView

        init {
            tvMsgTime = itemView.findViewById(R.id.tv_msg_date)
            ivImage = itemView.findViewById(R.id.iv_image)
            ivVoice = itemView.findViewById(R.id.iv_voice)
            viewVoice = itemView.findViewById(R.id.view_back)
            tvVoiceTime = itemView.findViewById(R.id.tv_voice)
        }

        /**
         * Toggles playback by the animation's state. While it runs, a tap stops it on frame 0 and
         * pauses and releases MediaManager. Otherwise the tap starts it and plays path, and the
         * animation returns to frame 0 when the completion callback runs. ivVoice's drawable must
         * be an AnimationDrawable, or the cast throws ClassCastException.
         */
        fun changeAnimation(path: String, position: Int) {
            val mAnimationDrawable = ivVoice.drawable as AnimationDrawable
            if (mAnimationDrawable.isRunning) {
                mAnimationDrawable.stop()
                mAnimationDrawable.selectDrawable(0)
               MediaManager.pause()
                MediaManager.release()

            } else {
                mAnimationDrawable.start()
                MediaManager.playSound(path) {
                    mAnimationDrawable.selectDrawable(0)
                    mAnimationDrawable.stop()
                }
            }

        }

        fun translate(entity: MessageItem,position: Int) {
            // A second tap on the row that is already pending is ignored. A tap on a different row
            // overwrites translateIndex, so the next result is written to the newer row.
            if (translateIndex == position){
                return
            }
            translateIndex=position
            // translateIndex is set before startFast, so the index is already in place whenever
            // the callback runs.
            SpeechUtils.startFast(entity.message)
            adapterClickListener.showTranslateLoading()
        }
    }

    /**
     * Adds the translation panel, translate button and unread dot to the voice holder.
     * onBindViewHolder toggles them from translateText and isRead.
     */
    inner class MessageAcceptVoice(itemView: View) : MessageVoice(itemView) {
        var llTranslate: LinearLayout
        var tvGoTranslate: TextView
        var tvTranslate: TextView
        var viewPoint: View

        init {
            llTranslate = itemView.findViewById(R.id.ll_translate)
            tvGoTranslate = itemView.findViewById(R.id.tv_go_translate)
            tvTranslate = itemView.findViewById(R.id.tv_translate)
            viewPoint = itemView.findViewById(R.id.view_point)
        }


    }
    /**
     * Adds no views of its own, so sent voice rows get playback but no translation controls or
     * unread dot.
     */
    inner class MessageSendVoice(itemView: View) : MessageVoice(itemView)

    /**
     * tvValue is found by id tv_patient_info and tvInfo by tv_patient_info_value. So patientLabel
     * appears in tv_patient_info and patientValue in tv_patient_info_value.
     */
    inner class MessageInquiryInfo(itemView: View) : BaseViewHolder(itemView) {
        val tvValue: TextView
        val tvInfo: TextView

        init {
            tvInfo=itemView.findViewById(R.id.tv_patient_info_value)
            tvValue=itemView.findViewById(R.id.tv_patient_info)
        }


    }

    /**
     * Callbacks the host implements. translate calls showTranslateLoading, and both SpeechUtils
     * outcomes call hideTranslateLoading, passing true on success. translateSuccesss receives the
     * updated row index, and only setClickHeader calls onClickHead.
     */
    interface AdapterClickListener {
        fun onClickHead(doctorId: String)
        fun showTranslateLoading()
        fun hideTranslateLoading(isSuccess: Boolean)
        fun translateSuccesss(translateIndex: Int)

    }
}
