/*
 * Binds each advisory list item into the information row layout, setting its title, a
 * hash-prefixed keyword label built from the comma-separated keywords, and its thumbnail through
 * ImageLoader.
 */
package com.lantavan.jingyangmicrocomputer.ui.advisory

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class AdvisoryAdapter(datas: MutableList<AdvistoryListRs.AdvistoryListItem>) :
    BaseQuickAdapter<AdvistoryListRs.AdvistoryListItem, BaseViewHolder>(
        R.layout.item_main_fragment_infomation,
        datas
    ) {

    override fun convert(holder: BaseViewHolder, item: AdvistoryListRs.AdvistoryListItem) {
        holder.setText(R.id.tv_title, item.post_title)
            .setText(R.id.tv_label, processLabel(item.post_keywords))
        // The dp_4 dimension is passed as a pixel float, already scaled for the device density.
        ImageLoader.loadImgCircle(
            holder.getView<ImageView>(R.id.iv_pic),
            item.thumbnail,
            context.resources.getDimensionPixelSize(R.dimen.dp_4).toFloat()
        )
    }

    // Turns "a,b,c" into "a #b #c"
    private fun processLabel(postKeywords: String): String {
        return if (postKeywords.isNotEmpty()) {
            // Spaces are kept as they are, so "a, b" becomes "a # b", and a string with no comma
            // comes back unchanged.
            postKeywords.split(",").reduce { acc, s -> "$acc #$s" }
        } else {
            ""
        }
    }

}
