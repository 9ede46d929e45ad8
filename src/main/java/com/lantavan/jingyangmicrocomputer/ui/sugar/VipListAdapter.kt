/*
 * Binds VIP price options to item_vip_list2 rows and highlights one row. choiceNum holds the
 * chosen position, starting at 0 (the first row). convert compares each row's adapter position
 * with it to set the ItemSelectorBackView state. clearOtherChecked only stores the position, so
 * rows change only when they are rebound.
 */
package com.lantavan.jingyangmicrocomputer.ui.sugar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.ItemSelectorBackView
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs

class VipListAdapter(mDatas: MutableList<MemberUserInfoRs.vip_price_Data>) :
    BaseQuickAdapter<MemberUserInfoRs.vip_price_Data, BaseViewHolder>(
        R.layout.item_vip_list2, mDatas
    ) {
    private var choiceNum = 0

    fun clearOtherChecked(position: Int) {
        choiceNum = position
    }

    override fun convert(holder: BaseViewHolder, item: MemberUserInfoRs.vip_price_Data) {
        holder.setText(R.id.tv_pay_pic, item.name)

        holder.setText(R.id.tv_vip_price, item.price)

        holder.setText(R.id.tv_vip_price_text, item.description)

        val select = holder.getView<ItemSelectorBackView>(R.id.select_month)

        select.tag = holder.adapterPosition
        // The tag holds a boxed Int, and == compares values, so a row at position 2 is selected
        // when choiceNum is 2.
        if (select.tag ==choiceNum) {

            select.setSelect(true)

        } else {
            select.setSelect(false)

        }

    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses one row's holder for a
     * different position.
     */
    override fun getItemViewType(position: Int): Int = position

}
