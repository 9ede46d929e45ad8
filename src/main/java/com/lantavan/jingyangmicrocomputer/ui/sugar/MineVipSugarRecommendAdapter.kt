/*
 * Shows membership privilege entries in a list, binding each entry's content, description and icon
 * into one row built from the item_vip_privilege layout.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MineVipSugarRecommendAdapter : BaseQuickAdapter<MemberUserInfoRs.grade_privilege_Data, BaseViewHolder> {
    /**
     * The list passed here is the adapter's starting data, so an empty list shows no rows.
     */
    constructor(mDatas: MutableList<MemberUserInfoRs.grade_privilege_Data> ): super(R.layout.item_vip_privilege, mDatas){
    }

    /**
     * Runs for each bound row and sets both texts and the icon every time, so a reused row view
     * never keeps a previous item's values.
     */
    override fun convert(holder: BaseViewHolder, item: MemberUserInfoRs.grade_privilege_Data) {
        holder.setText(R.id.tv_text_Consultation_icon, item.content)
        holder.setText(R.id.tv_text_Consultation, item.description)
        ImageLoader.loadImg(holder.getView<ImageView>(R.id.iv_vip_privilege_ic), item.privilege_icon, R.mipmap.icon_mine_default_head)
    }

}
