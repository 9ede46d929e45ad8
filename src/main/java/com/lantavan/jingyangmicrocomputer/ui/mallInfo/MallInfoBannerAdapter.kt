/*
 * Feeds a carousel of mixed image and video slides from a list of beans. Each bean's type becomes
 * its view type. onCreateHolder picks a layout from that type, and onBindView then picks the
 * binding from the holder's class. Video slides start playing as soon as they are bound, and a tap
 * on the player's blank area is passed to videoClick along with the player and the bean. Image
 * slides load their URL and open a full-screen viewer when tapped.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.video.VideoDetailBannerView
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicImageShowActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.youth.banner.adapter.BannerAdapter
import android.widget.ImageView

class MallInfoBannerAdapter(val datas: List<MallInfoBannerAdapter.MallInfoBannerBean>, val videoClick: (videoView: VideoDetailBannerView, mallInfoBannerBean: MallInfoBannerAdapter.MallInfoBannerBean) -> Unit) : BannerAdapter<MallInfoBannerAdapter.MallInfoBannerBean, BaseViewHolder>(datas) {

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        return datas[position].type
    }

    /**
     * parent is force-unwrapped, so a null parent throws. Only TYPE_IMG gets the image layout; any
     * other type, such as 1 or 5, gets the video layout.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return if (viewType == TYPE_IMG) {
            val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_banner_img, parent, false)
            ImgViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_banner_video, parent, false)
            VideoViewHolder(view)
        }
    }

    /**
     * data is force-unwrapped for both holder types, so a null bean throws here.
     */
    override fun onBindView(holder: BaseViewHolder, data: MallInfoBannerBean?, position: Int, size: Int) {
        if (holder is VideoViewHolder) {
            converVideo(holder, data!!)
        } else if (holder is ImgViewHolder) {
            convertImg(holder, data!!)
        }
    }

    /**
     * type is compared against TYPE_IMG. title defaults to "" and is never read in this adapter.
     */
    data class MallInfoBannerBean(val url: String, val type: Int, val title: String? = "")

    /**
     * Playback begins on every bind. The callback is set on each bind so that a tap reports the
     * item bound at that moment.
     */
    private fun converVideo(holder: VideoViewHolder, item: MallInfoBannerBean) {
        holder.video.setUp(item.url, true, "")
        holder.video.startPlayLogic()
        holder.video.setVideoAllCallBack(object : GSYSampleCallBack() {
            // Only blank-area taps reach videoClick; every other player event keeps the
            // GSYSampleCallBack default.
            override fun onClickBlank(url: String?, vararg objects: Any) {
                videoClick.invoke(holder.video, item)
            }
        })
    }

    private fun convertImg(holder: ImgViewHolder, item: MallInfoBannerBean) {
        ImageLoader.loadImg(holder.ivItem, item.url)
        // Every image slide gets the same transition name, which lets the viewer opened below
        // animate from the tapped view.
        holder.ivItem.transitionName = holder.itemView.context.getString(R.string.transitionname_img)
        holder.ivItem.setOnClickListener {
            PublicImageShowActivity.goThis(holder.itemView.context, item.url, it)
        }
    }

    class VideoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val video = itemView.findViewById<VideoDetailBannerView>(R.id.video_item)
    }

    class ImgViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ivItem = itemView.findViewById<ImageView>(R.id.iv_item_main)
    }

    companion object {
        const val TYPE_IMG = 0
        const val TYPE_VIDEO = 1
    }
}
