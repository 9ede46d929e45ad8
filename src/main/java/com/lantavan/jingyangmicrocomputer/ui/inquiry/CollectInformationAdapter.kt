/*
 * Shows an inquiry conversation in a RecyclerView, with an optional header view at adapter
 * position 0. Each MessageItem's ChatType picks a layout and view holder for text, image, voice or
 * patient-info rows. When the header is set, adapter position p maps to list index p - 1, and
 * getItemViewType, onBindViewHolder and the translation callback all apply that offset. Voice rows
 * play audio through MediaManager and toggle the icon's frame animation, and received voice rows
 * can ask SpeechUtils for a text translation. The pending translation row is kept in
 * translateIndex, which the voice holders and the callback registered in init share.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.record.MediaManager
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.util.HuanxinUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.SpeechUtils

/**
 * Items in mDatas are changed in place: a finished translation is written into the matching item's
 * translateText.
 */
class CollectInformationAdapter(val mDatas: List<MessageItem>) : RecyclerView.Adapter<BaseViewHolder>() {
    val TYPE_NORMAL = 1
    /**
     * Adapter position of the row whose translation is pending, or -1 when none is. There is only
     * one slot, so tapping another row before the result arrives sends that result to the newer
     * row.
     */
    var translateIndex = -1;
    val TYPE_HEADER = -1 // apart from every ChatType (SEND is 0)
    lateinit var mHeaderView: View//头部
    var animationImg: ImageView? = null
    /**
     * Fetched once when the adapter is built. Sent-text rows show this user's avatar, and when it
     * is null no avatar is loaded.
     */
    val user = HuanxinUtils.userRepository.getUser();

    init {
        // Registered once per adapter. Results are matched to rows only through translateIndex,
        // not through anything carried in the result.
        SpeechUtils.initFast(object : SpeechUtils.CallBack {
            override fun onSuccess(result: String) {
                if (translateIndex != -1) {
                    // translateIndex holds a layout position, so subtracting 1 skips the header;
                    // for example, a tap at position 3 stores the text in mDatas[2].
                    mDatas.get(translateIndex - 1).translateText = result;
                    // A full refresh lets the bound row switch from the translate button to the
                    // translation block.
                    notifyDataSetChanged();
                    translateIndex = -1;
                }
            }

            override fun onFailure(code: String) {
                // Clearing the slot lets the same row be tapped again, because translate ignores
                // taps on the row that is already pending.
                translateIndex = -1;
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var holder: BaseViewHolder? = null
        // The header holder wraps the single shared header view instead of inflating a layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = BaseViewHolder(mHeaderView)
            return holder
        }

        when (viewType) {
            AppConstant.ChatType.SEND.type -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_collect_information_send, parent, false)
                holder = MessageSendVm(view)
            }
            AppConstant.ChatType.ACCEPT.type -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_collect_information_accept, parent, false)
                holder = MessageAcceptVm(view)
            }
            AppConstant.ChatType.SEND_IMG.type -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_send_img, parent, false)
                holder = MessageSendImg(view)
            }
            AppConstant.ChatType.ACCEPT_IMG.type -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_accept_img, parent, false)
                holder = MessageAcceptImg(view)
            }
            AppConstant.ChatType.ACCEPT_VOICE.type -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_accept_voice, parent, false)
                holder = MessageAcceptVoice(view)
            }
            AppConstant.ChatType.SEND_VOICE.type -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_send_voice, parent, false)
                holder = MessageSendVoice(view)
            }
            AppConstant.ChatType.INQUIRY_INFO.type -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_inquiry_info, parent, false)
                holder = MessageInquiryInfo(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_send, parent, false)
                holder = MessageSendVm(view)
            }
        }
        return holder
    }

    fun setHeaderView(headerView: View) {
        mHeaderView = headerView
        // The header takes position 0, so inserting it shifts every message down by one position.
        notifyItemInserted(0)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) === TYPE_HEADER) {

            return
        }
        // Positions after the header map to index position - 1; for example, position 1 binds
        // mDatas[0].
        val item = mDatas[position - 1]
        when (holder) {
            is MessageSendVm -> {
                holder.tvSend.setText(item.message)
                if (user != null) {
                    ImageLoader.loadImgCircle(holder.ivSendHead, user.avatar, R.mipmap.image_photo);
                }
            }
            is MessageAcceptVm -> {
                holder.tvAccept.setText(item.message)
            }
            is MessageSendImg -> {
                // For image rows, message holds the image source that goes to ImageLoader and to
                // the full-screen viewer.
                ImageLoader.loadImg(holder.ivSrc, item.message)
                holder.ivSrc.setOnClickListener {
                    PublicImageShowActivity.goThis(holder.ivSrc.context, item.message, holder.ivSrc)
                }
            }
            is MessageAcceptImg -> {
                ImageLoader.loadImg(holder.ivSrc, item.message)
                holder.ivSrc.setOnClickListener {
                    PublicImageShowActivity.goThis(holder.itemView.context, item.message, holder.ivSrc)
                }
            }
            is MessageAcceptVoice -> {
                // The raw value is set first and is replaced below by a seconds value when
                // voiceLong is non-empty.
                holder.tvVoiceTime.setText(item.voiceLong + "\u2033")
                // An isRead of 1 hides the unread dot. INVISIBLE keeps its space, so the row
                // layout does not shift.
                if (item.isRead == 1) {
                    holder.viewPoint.visibility = View.INVISIBLE
                } else {
                    holder.viewPoint.visibility = View.VISIBLE
                }
                // A stored translation shows its block and hides the button. With none, the block
                // is GONE and the button is shown.
                if (item.translateText.length > 0) {
                    holder.llTranslate.visibility = View.VISIBLE
                    holder.tvTranslate.text = item.translateText
                    holder.tvGoTranslate.visibility = View.INVISIBLE
                } else {
                    holder.llTranslate.visibility = View.GONE
                    holder.tvGoTranslate.visibility = View.VISIBLE
                }
                if (item.voiceLong != null && item.voiceLong.length > 0) {
                    // voiceLong is treated as milliseconds: "2500" becomes 2.5 followed by the
                    // double-prime seconds mark.
                    holder.tvVoiceTime.text = "${item.voiceLong.toDouble() / 1000}\u2033"
                }
                holder.viewVoice.setOnClickListener {
                    // layoutPosition is read at click time, so a row that has moved since binding
                    // passes its current position.
                    holder.changeAnimation(item.message, holder.layoutPosition)
                }
                holder.tvGoTranslate.setOnClickListener {
                    // The current layout position becomes translateIndex, and the callback in init
                    // subtracts 1 from it to find the item.
                    holder.translate(item, holder.layoutPosition)
                }
            }
            is MessageSendVoice -> {
                if (item.voiceLong != null && item.voiceLong.length > 0) {
                    holder.tvVoiceTime.text = "${item.voiceLong.toDouble() / 1000}\u2033"
                }
                holder.viewVoice.setOnClickListener {
                    holder.changeAnimation(item.message, holder.layoutPosition)
                }
            }
            is MessageInquiryInfo -> {
                // patientLabel goes to tvValue (tv_patient_other_value) and patientValue goes to
                // tvInfo.
                holder.tvValue.text = item.patientLabel;
                holder.tvInfo.text = item.patientValue;
            }
        }
    }

    private fun setClickHeader(doctorId: String, view: View) {
        view.setOnClickListener {
        }
    }


    override fun getItemCount(): Int {
        if (mHeaderView == null) return mDatas.size else return mDatas.size + 1
    }

    /**
     * 这里增建一个方法getItemViewType，可以根据this来自定义Item的类型，
     * 然后在onCreateViewHolder方法中根据不同的类型绑定不同的布局文件来实现Item的多布局
     *
     * @param position
     * @return
     */
    override fun getItemViewType(position: Int): Int {

        // Without a header, a position is the list index itself, and every row's view type is its
        // ChatType value.
        if (mHeaderView == null) {
            return mDatas[position].type.type
        }
        return if (position == 0) {
            TYPE_HEADER
        } else mDatas[position - 1].type.type
    }

    /**
     * These holders are nested rather than inner because they touch no adapter state.
     */
    class MessageSendVm(itemView: View) : BaseViewHolder(itemView) {
        var tvSend = itemView.findViewById<TextView>(cn.jiguang.sdk.R.id.tv_message) as TextView;
        var ivSendHead: ImageView = itemView.findViewById(R.id.iv_send_head);
    }

    class MessageAcceptVm(itemView: View) : BaseViewHolder(itemView) {
        var tvAccept = itemView.findViewById<TextView>(cn.jiguang.sdk.R.id.tv_message) as TextView;
    }

    class MessageSendImg(itemView: View) : BaseViewHolder(itemView) {
        var ivSrc: ImageView = itemView.findViewById(R.id.iv_src);
    }

    class MessageAcceptImg(itemView: View) : BaseViewHolder(itemView) {
        var ivSrc: ImageView = itemView.findViewById(R.id.iv_src);
    }

    /**
     * The class is inner so translate can read and write the adapter's translateIndex, and open so
     * send and accept voice holders share the playback code.
     */
    open inner class MessageVoice(itemView: View) : BaseViewHolder(itemView) {
        var tvVoiceTime = itemView.findViewById<TextView>(R.id.tv_voice) as TextView;
        private val ivVoice: ImageView = itemView.findViewById(R.id.iv_voice);
        var viewVoice: View = itemView.findViewById(R.id.view_back);
        /**
         * Playback is toggled by the animation state: a running animation means this row is
         * playing.
         */
        fun changeAnimation(path: String, position: Int) {
            // The layout's voice icon must hold an AnimationDrawable, or this cast throws
            // ClassCastException.
            val animationDrawable: AnimationDrawable = ivVoice.drawable as AnimationDrawable
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)
                MediaManager.pause()
                // Stopping resets the icon to its first frame and pauses, then releases, the
                // player, so the next tap goes through playSound again.
                MediaManager.release()
            } else {
                animationDrawable.start()
                // The lambda handed to playSound returns the icon to frame 0 and stops the
                // animation.
                MediaManager.playSound(path) {
                    animationDrawable.selectDrawable(0)
                    animationDrawable.stop()
                }
            }
        }

        fun translate(item: MessageItem, index: Int) {
            // A repeat tap on the row that is already pending does nothing, so no duplicate
            // request is started.
            if (translateIndex == index) {

            } else {
                translateIndex = index;
                // For a voice item, message holds the audio source that is both played and sent
                // for translation.
                SpeechUtils.startFast(item.message);
            }

        }
    }

    /**
     * Only received voice rows carry the unread dot and the translation views.
     */
    inner class MessageAcceptVoice(itemView: View) : MessageVoice(itemView) {
        var tvTranslate = itemView.findViewById<TextView>(R.id.tv_translate) as TextView;
        var tvGoTranslate = itemView.findViewById<TextView>(R.id.tv_go_translate) as TextView;
        var llTranslate = itemView.findViewById<LinearLayout>(R.id.ll_translate) as LinearLayout;
        var viewPoint: View = itemView.findViewById(R.id.view_point);
    }

    inner class MessageSendVoice(itemView: View) : MessageVoice(itemView) {

    }

    inner class MessageInquiryInfo(itemView: View) : BaseViewHolder(itemView) {
        val tvInfo: TextView = itemView.findViewById(R.id.tv_patient_info_value);
        val tvValue: TextView = itemView.findViewById(R.id.tv_patient_other_value);
    }

    fun closeLoaddingDialog() {

    }

    /**
     * message holds text, an image source or a voice source depending on type, and voiceLong is a
     * string of milliseconds.
     */
    data class MessageItem(var type: AppConstant.ChatType,
                           var headSrc: String,
                           var message: String,
                           var doctorId: String = "",
                           var voiceLong: String = "",
                           var translateText: String = "",
                           var isRead: Int = 0,
                           var patientLabel: String = "",
                           var patientValue: String = ""
    ) : Comparable<MessageItem> {
        /**
         * Every pair compares equal, so a stable sort leaves the list order unchanged.
         */
        override fun compareTo(other: MessageItem): Int {
            return 0;
        }

    }


    interface AdapterClickListener {
        fun onClickHead(doctorId: String)
        fun translateSuccesss(position: Int)
        fun showTranslateLoading();
        fun hideTranslateLoading(isSuccess: Boolean);
    }
}
