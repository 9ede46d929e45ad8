/*
 * Shows RunLinePoint pictures in a gallery and highlights one selected position. convert loads
 * each picture with Glide, stretched by FIT_XY, with rounded corners and an error drawable.
 * onBindViewHolder then applies the selection styling after the base binding. setBg moves the
 * selection and rebinds every row.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.RunLinePoint

class LineInfoImgAdapter(data: MutableList<RunLinePoint>) :
    BaseQuickAdapter<RunLinePoint, BaseViewHolder>(R.layout.item_gallery,data){


    /**
     * A value of -1 means no row matches, so every row is drawn unselected and shifted down.
     */
    var mPos  = -1

    override fun convert(helper: BaseViewHolder, item: RunLinePoint) {
        val imv = helper.getView<ImageView>(R.id.item_iv_gallery)
        imv.scaleType = ImageView.ScaleType.FIT_XY
        val options: RequestOptions =
            RequestOptions().error(R.drawable.ic_pic_loadding_and_error).transform(RoundedCorners(15))
        Glide.with(context).load(item.picture).apply(options).into(imv)

    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // super runs first so the base adapter has called convert before the selection styling is
        // applied on top.
        super.onBindViewHolder(holder, position)
        if(position == mPos){
            holder.itemView.setBackgroundResource(R.drawable.shape_back_xuanzhong)
            holder.itemView.translationY = 0f
        }else{
            holder.itemView.setBackgroundResource(0)
            // Unselected rows drop 20 pixels, and the selected row sits at 0, so the selected one
            // appears raised.
            holder.itemView.translationY = 20f
        }
    }

    fun setBg(pos :Int){
        mPos = pos
        // Rebinding every row clears the old highlight at the same time as the new one is drawn.
        notifyDataSetChanged()
    }
}
