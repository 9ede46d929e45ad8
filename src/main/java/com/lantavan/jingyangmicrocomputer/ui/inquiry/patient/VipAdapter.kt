/*
 * Binds each PrivilegeRs.Privilege to an item_vip row: the icon value goes through ImageLoader
 * into the logo view, and the content and description strings fill the two text views.
 */
package com.lantavan.jingyangmicrocomputer.ui.inquiry.patient

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class VipAdapter(datas: MutableList<PrivilegeRs.Privilege>): BaseQuickAdapter<PrivilegeRs.Privilege, BaseViewHolder>(R.layout.item_vip,datas) {

    /**
     * Called for each bound position; row views are reused, so every field is set on each bind.
     */
    override fun convert(holder: BaseViewHolder, item: PrivilegeRs.Privilege) {
        val icon = holder.getView<ImageView>(R.id.vip_logo_iv)
        ImageLoader.loadImg(icon, item.privilege_icon)
        holder.setText(R.id.vip_content_tv,item.content)
        holder.setText(R.id.vip_description_tv,item.description)
    }
}
