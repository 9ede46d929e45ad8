/*
 * Binds each video comment row: the nickname (or a fallback text), the content, the formatted time
 * and a round avatar, then the nested replies under it. Replies are rebuilt on every bind by
 * inflating one second-level view per sub comment into the ll_item container. Holders are
 * recycled, so each bind clears or overwrites whatever an earlier item left in the row.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class CommentAdapter(data: MutableList<VideoCommentRs>) :
    BaseQuickAdapter<VideoCommentRs, BaseViewHolder>(R.layout.item_video_comment, data) {
    // Makes the reply button a child click target, so taps on it reach the adapter's item-child
    // click listener. Registered once, here, as the ids are bound when each holder is made.
    init {
        addChildClickViewIds(R.id.tv_return_comment)
    }

    override fun convert(holder: BaseViewHolder, item: VideoCommentRs) {

        holder.setText(R.id.tv_item_name, item.user?.user_nickname ?: "火星来客")
            .setText(R.id.tv_item_comment, item.content)
            .setText(
                R.id.tv_item_time,
                DateUtil.dateUnitStampToString(
                    item.create_time.toString(),
                    "MM月dd日 HH:mm"
                )
            )
        // A null user clears the image, because recycled holders would otherwise keep the avatar
        // of the row bound before.
        val user = item.user
        if (user != null) {
            ImageLoader.loadImgCircle(holder.getView(R.id.iv_item_head), user.avatar)
        } else {
            holder.setImageDrawable(R.id.iv_item_head, null)
        }
        setChildrenItems(holder, item)

    }

    private fun setChildrenItems(holder: BaseViewHolder, item: VideoCommentRs) {
        // A null sub list and an empty one both hide the container. Otherwise the container is
        // shown and refilled.
        item.sub.let {
            if (it.isNullOrEmpty()) {
                holder.setGone(R.id.ll_item, true)
            } else {
                holder.setGone(R.id.ll_item, false)
                appendSubComment(holder, it)
            }
        }
    }

    private fun appendSubComment(holder: BaseViewHolder, list: List<VideoCommentRs>) {
        val llItem: LinearLayout = holder.getView(R.id.ll_item)
        // Removes the reply views left by the last item this holder showed. Without this, replies
        // would pile up on each rebind.
        llItem.removeAllViews()
        for (i in list.indices) {
            llItem.addView(getSubComment(holder, list[i]))
        }
    }

    private fun getSubComment(holder: BaseViewHolder, videoCommentRs: VideoCommentRs): View {
        // The view is inflated with no parent, so the root layout params of item_comment_second
        // are dropped, and addView gives it the LinearLayout defaults.
        val view =
            LayoutInflater.from(holder.itemView.context).inflate(R.layout.item_comment_second, null)
        val tvValue: TextView? = view.findViewById(R.id.tv_value)
        setSubCommentTextAndUser(tvValue, videoCommentRs.content, videoCommentRs.user?.user_nickname)
        val tvDate: TextView = view.findViewById(R.id.tv_date)
        // Replies show the full date with year and seconds, unlike the "MM月dd日 HH:mm" used for
        // top-level comments.
        tvDate.text = DateUtil.dateUnitStampToString(videoCommentRs.create_time.toString(),"yyyy-MM-dd HH:mm:ss")
        return view
    }

    private fun setSubCommentTextAndUser(tvValue: TextView?, content: String?, userNickname: String?) {
        // With a null nickname the text is never set, and the freshly inflated view keeps its
        // layout default text.
        if(tvValue!=null&&userNickname!=null){
            val s = "$userNickname:$content"
            val ssb = SpannableStringBuilder(s)
            //设置第一个字符串（即评论人的名字）的字体为粗体
            ssb.setSpan(StyleSpan(Typeface.BOLD), 0, userNickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvValue.text = ssb

        }
    }

}
