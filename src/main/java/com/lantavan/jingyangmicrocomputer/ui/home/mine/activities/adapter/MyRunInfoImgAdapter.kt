/*
 * Shows each RunUser only as a circular avatar, loaded through ImageLoader with ic_head_default as
 * the default drawable.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.RunUser
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MyRunInfoImgAdapter(data: MutableList<RunUser>) :
    BaseQuickAdapter<RunUser, BaseViewHolder>(R.layout.item_my_runinfo_img, data) {


    override fun convert(helper: BaseViewHolder, item: RunUser) {
        ImageLoader.loadImgCircle(helper.getView(R.id.item_iv_gallery), item.avatar,R.drawable.ic_head_default)
    }

}
