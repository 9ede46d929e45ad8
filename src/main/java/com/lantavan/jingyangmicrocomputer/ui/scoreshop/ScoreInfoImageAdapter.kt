/*
 * Shows a list of image strings, passing each unchanged to ImageLoader.loadImg.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class ScoreInfoImageAdapter(datas: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img, datas) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Each row is the item_img layout, and the image goes into its iv_item view.
        val view = holder.getView<ImageView>(R.id.iv_item)
        ImageLoader.loadImg(view, item)
    }
}
