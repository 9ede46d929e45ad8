/*
 * Binds a mixed list of favorites into one RecyclerView adapter with a view type for each row.
 * Each item's isVideoType picks the Video or Infomation type code, and that code picks the row
 * layout. convert then sends the row to one of two binders by holder.itemViewType. Video rows show
 * a title and a video thumbnail. Article rows show a title, a formatted creation time, a read
 * count and the post thumbnail.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.userCollect

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.MyFavoriteRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class UserCollectAdapter(datas: MutableList<MyFavoriteRs>) : BaseDelegateMultiAdapter<MyFavoriteRs,BaseViewHolder>(datas) {
    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<MyFavoriteRs>() {
            override fun getItemType(data: List<MyFavoriteRs>, position: Int): Int {
                // Every item that is not a video type is shown as an article.
                return if (data[position].isVideoType()){
                    AppConstant.CollectType.Video.type
                } else{
                    AppConstant.CollectType.Infomation.type
                }
            }
        })
        // These registrations use the same two codes that getItemType returns, so every row has a
        // layout.
        getMultiTypeDelegate()?.addItemType(AppConstant.CollectType.Video.type,R.layout.item_video_collect)
            ?.addItemType(AppConstant.CollectType.Infomation.type,R.layout.item_main_fragment_infomation)
    }

    override fun convert(holder: BaseViewHolder, item: MyFavoriteRs) {
        // Any other type code binds nothing.
        when(holder.itemViewType){
            AppConstant.CollectType.Infomation.type -> setInfomationView(holder,item)
            AppConstant.CollectType.Video.type -> setVideoView(holder,item)
        }

    }

    private fun setVideoView(holder: BaseViewHolder, item: MyFavoriteRs){
        holder.setText(R.id.tv_title,item.title)
        // If video_join or its thumbnail is null, the loader receives an empty string.
        ImageLoader.loadImgCircle(holder.getView(R.id.iv_video), item.video_join?.thumbnail?:"", context.resources.getDimension(R.dimen.dp_8), R.drawable.ic_information)
    }

    private fun setInfomationView(holder: BaseViewHolder, item: MyFavoriteRs) {
        // If portal_post_join is null, the toString call and the string template produce the text
        // "null". That text goes to DateUtil and into the read count, for example "阅读null".
        holder.setText(R.id.tv_title,item.title)
            .setText(R.id.tv_time,DateUtil.dateUnitStampToString(item.portal_post_join?.create_time.toString(),"yyyy-MM-dd HH:mm"))
            .setText(R.id.tv_interest,"阅读"+item.portal_post_join?.post_hits)
        ImageLoader.loadImgCircle(holder.getView(R.id.iv_pic), item.portal_post_join?.thumbnail?:"",context.resources.getDimension(R.dimen.dp_8), R.drawable.ic_information)
    }

    // Joins comma-separated keywords as "a #b #c"
    private fun processLabel(s: String): String {
        // Example: "x,y,z" gives "x #y #z", and a single label is returned unchanged. An empty
        // string returns "" without splitting.
        return if (s.isNotEmpty()) s.split(",").reduce { acc, label -> "$acc #$label" } else ""
    }


}
