/*
 * Binds each video comment row with the nickname, text, time and a circular avatar. On every bind
 * it rebuilds the row's reply views inside ll_item. Each reply is freshly inflated from
 * item_comment_second and shows a bold nickname followed by its text.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.vedio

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

    init {
        // Registering the id lets taps on the reply button reach the adapter's child click
        // listener instead of the row click.
        addChildClickViewIds(R.id.tv_return_comment)
    }

    override fun convert(holder: BaseViewHolder, item: VideoCommentRs) {
        // A comment without a user shows the fixed fallback nickname.
        holder.setText(R.id.tv_item_name, item.user?.user_nickname ?: "火星来客")
            .setText(R.id.tv_item_comment, item.content)
            .setText(
                R.id.tv_item_time,
                DateUtil.dateUnitStampToString(
                    item.create_time.toString(),
                    "MM月dd日 HH:mm"
                )
            )

        val user = item.user
        if (user != null) {
            ImageLoader.loadImgCircle(holder.getView(R.id.iv_item_head), user.avatar)
        } else {
            // Clearing the image keeps a recycled row from showing the avatar of the comment it
            // displayed before.
            holder.setImageDrawable(R.id.iv_item_head, null)
        }
        setChildrenItems(holder, item)
    }

    /**
     * 初始化回复列表
     *
     * @param holder   adapter holder
     * @param item     对应评论
     */
    private fun setChildrenItems(holder: BaseViewHolder, item: VideoCommentRs) {

        // The reply container is hidden when replies are null or empty, and shown again otherwise,
        // so a recycled row never keeps the old state.
        if (item.sub==null  || item.sub!!.isEmpty()) {
            holder.setGone(R.id.ll_item, true)
        } else {
            holder.setGone(R.id.ll_item, false)
            appendSubComment(holder, item.sub!!)
        }
    }

    /**
     * 加载对应评论
     *
     * @param holder  adapter holder
     * @param sub     回复列表
     */
    private fun appendSubComment(holder: BaseViewHolder, sub: List<VideoCommentRs>) {
        // Holders are recycled, so the old reply views are cleared first; without this, replies
        // from earlier binds would pile up under this comment.
        holder.getView<LinearLayout>(R.id.ll_item).removeAllViews()
        val max= sub.size
        var i = 0
        while (i < max) {
            val view = getSubComment(holder, sub.get(i))
            holder.getView<LinearLayout>(R.id.ll_item).addView(view)
            i++
        }

    }

    /**
     * 对应评论item
     *
     * @param holder          adapter holder
     * @param videoCommentRs  对应评论
     * @return View
     */
    private fun getSubComment(
        holder: BaseViewHolder,
        videoCommentRs: VideoCommentRs
    ): View {
        // A null parent means the root layout attributes of item_comment_second are not applied;
        // addView then gives the child LinearLayout defaults.
        val childView = LayoutInflater.from(holder.itemView.context).inflate(R.layout.item_comment_second, null)
        val value = childView.findViewById<TextView>(R.id.tv_value)
        setSubCommentTextAndUser(value, videoCommentRs.content, videoCommentRs.user?.user_nickname)
        // Replies use the full year-to-second format, while top-level comments use the shorter
        // month-day form.
        childView.findViewById<TextView>(R.id.tv_date).text = DateUtil.dateUnitStampToString(
            videoCommentRs.create_time.toString(),
            "yyyy-MM-dd HH:mm:ss"
        )
        return childView
    }

    private fun setSubCommentTextAndUser(tv_value: TextView?, value: String?, userName: String?) {
        // With no nickname the text is never set, so the freshly inflated view keeps its layout
        // default.
        if (tv_value != null && userName != null) {
            val valueText = "$userName:$value"
            val spannableString = SpannableStringBuilder(valueText)
            // The bold span covers indices 0 until the nickname length: for nickname "Tom" and
            // text "hi" the view shows "Tom:hi" with only "Tom" bold, not the colon.
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                userName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_value.text = spannableString

        }
    }
}
