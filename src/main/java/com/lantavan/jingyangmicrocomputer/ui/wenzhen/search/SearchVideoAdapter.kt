/*
 * Binds each search result to a row whose player is set up lazily and shows a custom thumbnail
 * carrying the duration. Taps on the thumbnail and on the player both go through onItemClick,
 * which maps the row back to its item and hands the item and its player to the optional
 * CheckListener. convert sets up the player first, then writes the title.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

/**
 * Rows inflate item_search_video; onItemClick reads items from mDatas by index.
 */
class SearchVideoAdapter(val mDatas: MutableList<VideoListRs>) :
    BaseQuickAdapter<VideoListRs, BaseViewHolder>(R.layout.item_search_video, mDatas) {
    override fun convert(holder: BaseViewHolder, item: VideoListRs) {
        setVideoPlayerParam(holder, item)
        setVideoData(holder, item)
    }

    private fun setVideoData(holder: BaseViewHolder, item: VideoListRs) {
        holder.setText(cn.jiguang.sdk.R.id.tv_title, item.video_title)
    }

    /**
     * Assigned through setCheckListener; while it is null, taps on a row do nothing.
     */
    private var mCheckListener: CheckListener? = null

    interface CheckListener {
        fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView)
    }

    fun setCheckListener(checkListener: CheckListener) {
        mCheckListener = checkListener
    }

    private fun setVideoPlayerParam(holder: BaseViewHolder, item: VideoListRs) {
        val play = holder.getView<VideoPlayOnlyClickView>(R.id.video_item)
        play.setUpLazy(item.more, true, null, null, "")
        // The tag and position are set again on every bind because recycled rows may still carry
        // another item's values.
        play.setPlayTag(item.id.toString())
        play.setPlayPosition(holder.layoutPosition)
        play.setIsTouchWiget(false)
        // Custom thumbnail with duration label; tapping it forwards to the item click
        var thumbImageView = LayoutInflater.from(holder.itemView.context)
            .inflate(R.layout.view_thumb, holder.itemView as ViewGroup, false)
        // A new thumbnail view is inflated on every bind and then handed to the player.
        ImageLoader.loadImg(
            thumbImageView.findViewById<ImageView>(R.id.iv_main),
            item.thumbnail,
            R.mipmap.ic_launcher
        )
        // holder.layoutPosition is read when the tap happens, not when the row is bound, so it
        // follows the row if it has moved since binding.
        thumbImageView.setOnClickListener { onItemClick(holder.layoutPosition, play) }
        thumbImageView.findViewById<TextView>(R.id.tv_time).text = item.duration
        play.setThumbImageView(thumbImageView)
        play.run {
            thumbImageViewLayout.visibility = View.VISIBLE
            // Taps on the player itself take the same route as thumbnail taps, so both report the
            // same row.
            setClickListener(object : VideoPlayOnlyClickView.ClickListener {
                override fun onClickListener() {
                    onItemClick(holder.layoutPosition, play)
                }

            })
        }
    }

    /**
     * The position is the row's layout position, which counts the header when the adapter carries
     * one; the header is discounted to index mDatas. With no listener set, the tap is dropped.
     */
    private fun onItemClick(position: Int, play: VideoPlayOnlyClickView) {
        // For example, with one header a tap at layout position 3 gives mDatas[2], and with no
        // header it gives mDatas[3].
        mCheckListener?.onClickVideo(mDatas[position - headerLayoutCount], play)
    }


}
