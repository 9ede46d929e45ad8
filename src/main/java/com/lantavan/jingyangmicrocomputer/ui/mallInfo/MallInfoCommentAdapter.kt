/*
 * Binds each comment to item_comment. It fills in the nickname, model, content and a date
 * formatted as yyyy-MM-dd. The avatar is drawn as a circle, with the default head drawable as both
 * placeholder and error image. The img field is a comma-separated string. appendCommentImgs hides
 * the flexbox when img is null or empty; otherwise it rebuilds one thumbnail per entry, and
 * tapping a thumbnail opens it full screen.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import android.widget.ImageView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentRs
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MallInfoCommentAdapter(data: MutableList<CommentRs.CommentItem>) : BaseQuickAdapter<CommentRs.CommentItem, BaseViewHolder>(R.layout.item_comment, data) {

    override fun convert(holder: BaseViewHolder, item: CommentRs.CommentItem) {
        holder.setText(R.id.tv_nick_name, item.user_nickname)
                .setText(R.id.tv_comment_model, item.item)
                .setText(R.id.tv_comment_info, item.content)
                .setText(R.id.tv_time, DateUtil.dateUnitStampToString(item.add_time.toString(), "yyyy-MM-dd"))
        ImageLoader.loadImgCircle(holder.getView<ImageView>(R.id.iv_head), item.avatar, R.drawable.ic_head_default, R.drawable.ic_head_default)
        appendCommentImgs(holder.getView(R.id.flex_comment), item.img)
    }

    private fun appendCommentImgs(wrapper: FlexboxLayout, imgs: String?) {
        // A value like "a,,b" still splits into three entries, one of them empty.
        if (imgs.isNullOrEmpty()) {
            wrapper.visibility = View.GONE
        } else {
            wrapper.visibility = View.VISIBLE
            val list = imgs.split(",")
            // Holders are recycled, so clearing first keeps the previous comment's thumbnails from
            // piling up.
            wrapper.removeAllViews()
            list.forEach { img ->
                val view = LayoutInflater.from(context).inflate(R.layout.item_comment_img, wrapper, false)
                ImageLoader.loadImg(view.findViewById(R.id.iv_comment_img), img)
                view.findViewById<ImageView>(R.id.iv_comment_img).setOnClickListener {
                    // it is the tapped ImageView itself, because findViewById matches the view's
                    // own id, so that view serves as the transition source.
                    PublicImageShowActivity.goThis(context, img, it.findViewById<ImageView>(R.id.iv_comment_img))
                }
                wrapper.addView(view)
            }
        }
    }
}
