/*
 * A FrameLayout row that shows one product in an order-service list. On construction it inflates
 * its layout into itself and binds its five child views once. After that, each setImageData call
 * stores an ItemBean and refreshes every child from it. Both constructors end in the two-argument
 * one, so the views are always bound before any data can arrive.
 */
package com.lantavan.jingyangmicrocomputer.ui.order.orderService

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class GoodServiceInfoItemView : FrameLayout{

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        setContentView()
    }

    /**
     * Set only by setImageData. updateView reads it, so running updateView any earlier would
     * throw.
     */
    private lateinit var mItemBean: ItemBean


    private lateinit var  mIvImg:ImageView
    //商品名称
    private lateinit var  mTvName: TextView
    //商品价格
    private lateinit var  mPriceView:PriceView
    //商品型号
    private lateinit var  mTvModel:TextView
    //购买倍数
    private lateinit var  mTvCount:TextView


    private fun setContentView() {

        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find its children.
        inflate(context, R.layout.include_order_service_goods, this)

        initView()

    }


    private fun initView() {

        findIds()

    }

    private fun findIds() {
        mIvImg = findViewById(R.id.iv_shop)
        mTvName = findViewById(R.id.tv_goods_name)
        mPriceView = findViewById(R.id.price)
        mTvModel = findViewById(R.id.tv_model)
        mTvCount = findViewById(R.id.tv_count)
    }


    fun setImageData(itemBean: ItemBean) {
        mItemBean = itemBean
        updateView()
    }

    private fun updateView() {

        // Each refresh overwrites all five views, so a reused row never keeps values from an
        // earlier bean.
        ImageLoader.loadImg(mIvImg,  mItemBean.imgPath)
        mTvName.text = mItemBean.name
        mPriceView.setPrice(mItemBean.price)
        mTvModel.text = mItemBean.model
        // The count gets an x prefix, so "3" is shown as "x3".
        mTvCount.text = "x" + mItemBean.count
    }


    /**
     * Every field is text, including price, which is handed to PriceView unchanged.
     */
    data class ItemBean(val imgPath: String, val name: String, val price: String, val model: String, val count: String)

}
