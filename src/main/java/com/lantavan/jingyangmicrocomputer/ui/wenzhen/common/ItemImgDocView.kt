/*
 * A selectable list cell that shows an image, a department name and a price label taken from an
 * ItemBean. setItemBean stores the bean and a callback, then refreshes the content, the selected
 * or unselected styling and the tap handler, in that order. A tap on an unselected cell only
 * reports through the callback. The cell never changes isSelecte itself, so its owner must update
 * the bean and call setItemBean again to redraw it.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.ItemSelectorBackView
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class ItemImgDocView:FrameLayout{
    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        setView()
    }
    constructor(context: Context):super(context){
        setView()
    }
    private lateinit var mOnClickListener:OnClickListener
    lateinit var contrainerView: View
    private fun setView() {
        // Because this view is passed as the root, the layout is attached here and View.inflate
        // returns this view, so contrainerView and the click target are the whole cell.
        contrainerView = View.inflate(context,R.layout.item_imgdoc,this)
        ivImg = contrainerView.findViewById(R.id.iv_img)
        tvDepartment = contrainerView.findViewById(R.id.tv_department)
        tvPriceLabel = contrainerView.findViewById(R.id.tv_price_label)
        isBack= contrainerView.findViewById(R.id.is_main)
    }
    var mItemBean: ItemBean?=null
    /**
     * This must run before the first tap. The tap handler dereferences mItemBean and the lateinit
     * listener, and would throw if neither had been set.
     */
    fun setItemBean(itemBean: ItemBean,onClickListener: OnClickListener){
        mItemBean=itemBean
        this.mOnClickListener=onClickListener
        updateViewAndStyle()
    }
    private fun updateViewAndStyle() {
        updateView()
        updateStyle()
        setListener()
    }

    private fun setListener() {
        contrainerView.setOnClickListener {
            // A tap on a cell that is already selected does nothing. Otherwise onChageView(true)
            // fires, but the bean stays unselected until the owner changes it.
            if (!mItemBean!!.isSelecte){
            mOnClickListener.onChageView(true)
            }
        }
    }

    private fun updateStyle() {
        if (mItemBean != null) {
            if (mItemBean!!.isSelecte) {
                isBack.setSelect(true)
                // Selected cells use the theme's primary colour for both labels. Unselected cells
                // fall back to a fixed dark grey.
                val cPrimary = resources.getColor(R.color.colorPrimary,context.theme)
                tvPriceLabel.setTextColor(cPrimary)
                tvDepartment.setTextColor(cPrimary)
            } else {
                isBack.setSelect(false)
                tvPriceLabel.setTextColor(Color.parseColor("#333333"))
                tvDepartment.setTextColor(Color.parseColor("#333333"))


            }
        }
    }
    lateinit var ivImg: ImageView
    lateinit var isBack:ItemSelectorBackView
    lateinit var tvPriceLabel: TextView
    lateinit var tvDepartment:TextView
    private fun updateView() {
        if (mItemBean!=null){
            tvDepartment.text = mItemBean!!.department
            tvPriceLabel.text= mItemBean!!.priceLabel
            // The selected state shows src and the unselected state shows normalSrc, so the image
            // also switches whenever isSelecte changes.
            if (mItemBean!!.isSelecte){
                ImageLoader.loadImg(ivImg, mItemBean!!.src)
            }else{
                ImageLoader.loadImg(ivImg, mItemBean!!.normalSrc)
            }
        }
    }

    /**
     * This view does not read clinicNo or time. They travel with the bean for its owner.
     */
    data class ItemBean(var normalSrc:String,var src:String,var department:String, var priceLabel: String,
                        var isSelecte:Boolean,var clinicNo:String,var time:String){

    }

    interface OnClickListener{
        fun onChageView(isselecte: Boolean)
    }

}
