/*
 * Shows VIP privilege entries as item_vip_privilege2 rows. The only binding is to set the
 * background of v_vip_p_bg to the drawable whose resource id is held in the item's icon.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.VipPrivilegeListRs

class MineVipRecommendAdapter(mDatas: MutableList<VipPrivilegeListRs>) :
    BaseQuickAdapter<VipPrivilegeListRs, BaseViewHolder>(
        R.layout.item_vip_privilege2,
        mDatas
    ) {

    override fun convert(holder: BaseViewHolder, item: VipPrivilegeListRs) {
        // icon must be a valid drawable resource id, otherwise getDrawable throws
        // Resources.NotFoundException.
        holder.getView<View>(R.id.v_vip_p_bg).background =
            context.resources.getDrawable(item.icon, context.theme)
    }

}
