/*
 * Binds video rows. Each row gets a VideoPlayOnlyClickView set up from item.more, a freshly
 * inflated cover showing the thumbnail and duration, and favorite and like check boxes that mirror
 * the item's flags and counts. A tap on the cover and a tap on the player both go to onItemClick.
 * onItemClick resolves the tapped row in mDatas and hands the item and its player to the
 * CheckListener registered through setCheckListener.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class VideoAdapter(val mDatas: MutableList<VideoListRs>) :
    BaseQuickAdapter<VideoListRs, BaseViewHolder>(R.layout.item_video, mDatas) {
    /**
     * Stays null until setCheckListener is called, and taps made before then are ignored.
     */
    private var mCheckListener: CheckListener? = null

    override fun convert(holder: BaseViewHolder, item: VideoListRs) {
        setVideoPlayerParam(holder, item)
        setVideoData(holder, item)

    }

    fun setCheckListener(checkListener: CheckListener) {
        mCheckListener = checkListener
    }

    private fun setVideoData(holder: BaseViewHolder, item: VideoListRs) {
        holder.setText(R.id.tv_title, item.video_title)
            .setText(R.id.tv_play, "${item.post_hits}次播放")
        //收藏
        val cbCollect = holder.getView<CheckBox>(R.id.cb_collect)
        // Only the value 1 checks the box. Any other value unchecks it, which also resets the
        // state a recycled holder carried.
        cbCollect.isChecked = item.is_favorites == 1
        cbCollect.text = item.post_favorites.toString()

        //赞
        val cbTop = holder.getView<CheckBox>(R.id.cb_top)
        cbTop.isChecked = item.is_like == 1
        cbTop.text = item.post_like.toString()

    }

    private fun updateView(holder: BaseViewHolder) {
        holder.itemView.post {
            this.notifyItemChanged(holder.layoutPosition)
        }
    }

    /**
     * 设置视频播放参数
     */
    private fun setVideoPlayerParam(holder: BaseViewHolder, item: VideoListRs) {
        val videoItem = holder.getView<VideoPlayOnlyClickView>(R.id.video_item)
        videoItem.setUpLazy(item.more, true, null, null, "")
        // The item id and the row position are stored on the player. The position is the one at
        // bind time.
        videoItem.playTag = item.id.toString()
        videoItem.playPosition = holder.layoutPosition
        videoItem.setIsTouchWiget(false)
        //显示封面
        val thumbImageView: LayoutInflater =
            LayoutInflater.from(holder.itemView.context)
        // A new cover is inflated on every bind. The item view is passed only for layout params,
        // since attachToRoot is false.
        val inflate: View = thumbImageView.inflate(
            R.layout.view_thumb,
            holder.itemView as ViewGroup, false
        )
        val ivMain: ImageView = inflate.findViewById(R.id.iv_main)
        ImageLoader.loadImg(ivMain, item.thumbnail, R.mipmap.ic_launcher)
        // Reads layoutPosition when the tap happens, not at bind, so the lookup follows the row's
        // current place.
        inflate.setOnClickListener {
            onItemClick(holder.layoutPosition, videoItem)
        }
        val duration = inflate.findViewById<TextView>(R.id.tv_time)
        duration.text = item.duration

        //增加封面
        videoItem.thumbImageView = inflate
        // Forced visible so the cover shows whatever visibility a recycled holder had left.
        videoItem.thumbImageViewLayout.visibility = View.VISIBLE
        // Player taps route through the same onItemClick as cover taps, so both paths report the
        // same item.
        videoItem.setClickListener(object : VideoPlayOnlyClickView.ClickListener {
            override fun onClickListener() {
                onItemClick(holder.layoutPosition, videoItem)
            }
        })
        Log.d("play.duration", videoItem.duration.toString())

    }

    private fun onItemClick(position: Int, videoItem: VideoPlayOnlyClickView) {
        // mDatas is the list also handed to the base adapter, so the position picks the item this
        // row was bound from.
        mCheckListener?.onClickVideo(mDatas[position], videoItem)
    }

    /**
     * The host implements this to react to a video tap. It receives the row's data and that row's
     * player view.
     */
    interface CheckListener {
        fun onClickVideo(bean: VideoListRs, videoItem: VideoPlayOnlyClickView)
    }

}
