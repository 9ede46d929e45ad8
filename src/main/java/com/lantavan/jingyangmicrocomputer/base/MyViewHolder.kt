/*
 * A BaseViewHolder with chainable setters: one loads an image URL into an ImageView through
 * ImageLoader, the other hands a price string to a PriceView. Each returns the holder so calls can
 * be chained.
 */
package com.lantavan.jingyangmicrocomputer.base

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class MyViewHolder(view: View) : BaseViewHolder(view) {
    fun setImage(viewId: Int, imgSrc: String): MyViewHolder {
        val view = getView<ImageView>(viewId)
        ImageLoader.loadImg(view,imgSrc)
        return this
    }

    fun setPrice(viewId: Int, price: String): MyViewHolder {
        getView<PriceView>(viewId).setPrice(price)
        return this
    }
}
