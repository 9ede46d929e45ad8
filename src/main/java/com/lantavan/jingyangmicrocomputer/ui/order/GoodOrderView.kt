/*
 * Inflates the order item layout into this frame and shows one product's image, name, price, model
 * and count. Construction binds the child views, and setImageData stores an ItemBean and copies
 * its fields onto them.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

/**
 *Des 订单中的商品条目视图
 */
class GoodOrderView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null) :
    FrameLayout(context, attributes) {

    private lateinit var mIvImg: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mPriceView: PriceView
    private lateinit var mTvModel: TextView
    private lateinit var mTvCount: TextView

    /**
     * Only setImageData assigns this, and updateView reads it, so updateView running before the
     * first setImageData call would throw on the lateinit access.
     */
    private lateinit var mItemBean: ItemBean

    init {
        setContentView()
    }

    private fun setContentView() {
        // Passing this as the root attaches the layout's views to this frame, which is what lets
        // findIds find them.
        View.inflate(context, R.layout.view_order_item, this)
        initView()
    }

    private fun initView() {
        findIds()
    }

    private fun findIds() {
        mIvImg = findViewById(R.id.iv_item_img)
        mTvName = findViewById(R.id.tv_good_name)
        mPriceView = findViewById(R.id.priceview)
        mTvModel = findViewById(R.id.tv_model)
        mTvCount = findViewById(R.id.tv_count)
    }

    fun setImageData(itemBean: ItemBean) {
        mItemBean = itemBean
        updateView()
    }

    private fun updateView() {
        ImageLoader.loadImg(mIvImg, mItemBean.imgPath)
        mTvName.text = mItemBean.name
        mPriceView.setPrice(mItemBean.price)
        mTvModel.text = mItemBean.model
        // The count is shown with an x prefix, so a count of "3" displays as x3.
        mTvCount.text = "x${mItemBean.count}"
    }

    /**
     * All fields are strings shown without conversion, and the price goes to PriceView.setPrice
     * exactly as given.
     */
    data class ItemBean(
        val imgPath: String,//图片路径
        val name: String,//商品名称
        val price: String,//商品价格
        val model: String,//商品型号
        val count: String,//商品数量
    )
}
