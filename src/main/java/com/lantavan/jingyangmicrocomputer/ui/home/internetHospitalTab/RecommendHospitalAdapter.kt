/*
 * Shows recommended hospitals using the same Item type as InternetHospitalAdapter but the
 * item_recommend_hospital layout. Only the title and the picture are bound, the picture through
 * ImageLoader.loadImgCircle.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class RecommendHospitalAdapter(mDatas:MutableList<InternetHospitalListRs.Item>): BaseQuickAdapter<InternetHospitalListRs.Item, BaseViewHolder>(
    R.layout.item_recommend_hospital,mDatas) {
    /**
     * Other Item fields such as keywords and digest are not shown here. The layout must contain
     * the tv_title and iv view ids.
     */
    override fun convert(holder: BaseViewHolder, item: InternetHospitalListRs.Item) {
        holder
            .setText(R.id.tv_title, item.title)
        ImageLoader.loadImgCircle(holder.getView(R.id.iv), item.picture,R.mipmap.label_yishengzaixian)
    }
}
