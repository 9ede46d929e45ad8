/*
 * Binds each UserRanking to an item_invite_list row, showing the nickname, rank number, coin
 * value, invite-count caption and avatar. Ranks 1, 2 and 3 each get their own badge image. Any
 * other rank gets ic_translate behind its number, and that number is drawn smaller and in grey.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import android.graphics.Color
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.UserRanking
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class inviteItemAdapter(datas: MutableList<UserRanking>) :
    BaseQuickAdapter<UserRanking, BaseViewHolder>(R.layout.item_invite_list, datas) {

    override fun convert(holder: BaseViewHolder, item: UserRanking) {
        holder.setText(R.id.tv_title, item.nickname)
            .setText(R.id.tv_r_no, item.sort.toString())
            .setText(R.id.tv_sy_value, item.coin)
            .setText(R.id.tv_price, "共邀请" + item.user_num + "人")
        val iv_ic = holder.getView<ImageView>(R.id.iv_no_ic)
        val tv = holder.getView<TextView>(R.id.tv_r_no)

        // The badge and number style depend only on sort; values 1 to 3 select mipmap badges, and
        // zero, negative or larger values take the else branch.
        when (item.sort) {
            1 -> {
                ImageLoader.loadImg(iv_ic, R.mipmap.ic_bg_no_1)
            }
            2 -> {
                ImageLoader.loadImg(iv_ic, R.mipmap.ic_bg_no_2)
            }
            3 -> {
                ImageLoader.loadImg(iv_ic, R.mipmap.ic_bg_no_3)
            }
            else -> {
                ImageLoader.loadImg(iv_ic,R.drawable.ic_translate)
                // getDimension returns pixels
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_10))
                tv.setTextColor(Color.parseColor("#AAAAAA"))
            }
        }
        val iv_act = holder.getView<ImageView>(R.id.iv_act)
        // The avatar is loaded for every row, whatever its rank.
        ImageLoader.loadImg(iv_act, item.avatar)

    }
}
