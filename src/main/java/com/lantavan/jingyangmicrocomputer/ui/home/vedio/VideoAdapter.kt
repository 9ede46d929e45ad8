/*
 * Binds video list rows. Each bind sets up a lazily prepared VideoPlayOnlyClickView with a tag and
 * a position, and attaches a newly inflated cover showing the thumbnail and duration. It also
 * fills the title, play count and the favorite and like checkboxes. Taps on the cover or the
 * player go through onItemClick to the registered CheckListener with the row's item and its player
 * view.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.vedio

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class VideoAdapter(
    val mDatas: MutableList<VideoListRs>
) : BaseQuickAdapter< VideoListRs, BaseViewHolder>(R.layout.item_video, mDatas) {
    /**
     * Null until setCheckListener runs; clicks before then are dropped by the safe call.
     */
    private var mCheckListener: CheckListener? = null
    override fun convert(holder: BaseViewHolder, item:  VideoListRs) {
        setVideoPlayerParam(holder, item)
        setVideoData(holder, item)
    }

    fun setCheckListener(checkListener: CheckListener) {
        mCheckListener = checkListener
    }

    /**
     * 设置视频数据
     *
     * @param holder
     * @param item
     */
    private fun setVideoData(holder: BaseViewHolder, item: VideoListRs) {
        holder.setText(R.id.tv_title, item.video_title)
            .setText(R.id.tv_play_num, item.post_hits.toString()+"次播放")

        val cbCollect = holder.getView<CheckBox>(R.id.cb_collect)
        // Only a value of 1 checks the box, and the box label shows the count, not a fixed
        // caption.
        cbCollect.isChecked = item.is_favorites() == 1
        cbCollect.text = item.post_favorites.toString()
        val cbLike = holder.getView<CheckBox>(R.id.cb_top)
        cbLike.isChecked = item.is_like() == 1
        cbLike.text = item.post_like.toString()
    }

    private fun updateView(holder: BaseViewHolder) {
        holder.itemView.post { notifyItemChanged(holder.layoutPosition) }
    }
    /**
     * 设置视频播放的参数
     *
     * @param holder
     * @param item
     */
    private fun setVideoPlayerParam(
        holder: BaseViewHolder,
        item: VideoListRs
    ) {
        val view = holder.getView<View>(R.id.video_item) as VideoPlayOnlyClickView
        view.setUpLazy(item.more, true, null, null, "")
        //防止错位
        view.setPlayTag(item.id.toString())
        view.setPlayPosition(holder.layoutPosition)
        view.setIsTouchWiget(false)

          // The item view is passed as parent only to build layout params; attachToRoot is false,
          // so setThumbImageView decides where the cover goes.
          val thumbImageView = LayoutInflater.from(holder.itemView.context).inflate(R.layout.view_thumb, holder.itemView as ViewGroup?, false)
        ImageLoader.loadImg(thumbImageView.findViewById(R.id.iv_main),item.thumbnail,R.mipmap.ic_launcher)
        thumbImageView.setOnClickListener(View.OnClickListener {
            Tracker.onClick(it)
            // layoutPosition is read at tap time rather than at bind time, so it matches the row's
            // current place.
            onItemClick(holder.layoutPosition, view)
        })
        thumbImageView.findViewById<TextView>(R.id.tv_time).text=item.duration
        //增加封面
        view.setThumbImageView(thumbImageView)
        // The cover container is made visible on every bind, whatever state an earlier use of this
        // player left it in.
        view.getThumbImageViewLayout().setVisibility(View.VISIBLE)
        view.setClickListener(object : VideoPlayOnlyClickView.ClickListener {
            override fun onClickListener() {
                onItemClick(holder.layoutPosition, view)
            }
        })
        Log.d("play.duration",view.duration.toString())
    }

    private fun onItemClick(
        position: Int, videoPlayOnlyClickView: VideoPlayOnlyClickView
    ) {
        // The position indexes mDatas directly, so it must fall within the list's bounds when the
        // tap happens.
        mCheckListener?.onClickVideo(mDatas.get(position), videoPlayOnlyClickView)
    }

    /**
     * Implemented by the host screen to start playback or react when the cover or the player is
     * tapped.
     */
    interface CheckListener {
        fun onClickVideo(bean:  VideoListRs, play: VideoPlayOnlyClickView)

    }
}
