/*
 * Shows tracking for one order: the goods name and image, the delivery address, the current
 * shipping status, the courier text and a timeline of shipping events. The screen is opened
 * through goThis with a Parcelable QueryBean, which initView reads back. If the bean already
 * carries tracking data, that data goes straight to updateData, and results from the view model's
 * shippingResult go the same way. Event rows collect in allDatas, and a footer view toggles
 * between showing only the first row and showing all rows through adapterDatas, which feeds
 * mAdapter.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import kotlinx.android.synthetic.main.activity_shipping_info.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 订单跟踪页面
 */
class ShippingInfoActivity : MBaseActivity<ShippingInfoVm>() {

    companion object {
        const val JUMP_KEY_SHIPPING = "jumpKeyShipping"

        /**
         * The bean is the only extra, stored under JUMP_KEY_SHIPPING, and initBundle reads it back
         * with !!, so starting this activity without that extra throws.
         */
        fun goThis(context: Context, bean: QueryBean) {
            val intent = Intent(context, ShippingInfoActivity::class.java).apply {
                putExtra(JUMP_KEY_SHIPPING, bean)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var mQueryBean: QueryBean

    override fun initViewModel(): ShippingInfoVm = viewModel<ShippingInfoVm>().value

    override fun getLayoutResId(): Int {
        return R.layout.activity_shipping_info
    }

    override fun initView() {
        rv_shipping.isNestedScrollingEnabled = false
        tv_toolbar_main.text = "订单跟踪"

        // initBundle can reach updateData, which uses allDatas and mAdapter; these are property
        // initializers and have already run at construction, so they are ready here.
        initBundle()
        setListener()
    }

    private fun setListener() {
        tv_copy.setOnClickListener {
            onCopy()
        }
    }

    private fun onCopy() {
        val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the label text, which updateData sets to the courier name followed by the
        // tracking number.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", tv_express_name.text))
        showToastText("复制成功")
    }

    private fun initBundle() {
        // Throws NullPointerException if the extra is absent.
        mQueryBean = intent.getParcelableExtra<QueryBean>(JUMP_KEY_SHIPPING)!!

        //初始数据
        mQueryBean.shippingRs?.let {
            updateData(it)
        }

        tv_name_model.text = mQueryBean.goodsName
        // The image is loaded only when a URL exists; otherwise the layout's default stays.
        if (mQueryBean.goodsImg != null) {
            ImageLoader.loadImg(iv_goods, mQueryBean.goodsImg!!)
        }

        tv_address.text = "[收货地址]${mQueryBean.addressAndMobile}"

    }

    fun updateData(shippingRs: ShippingRs) {
        tv_status_name.text = AppConstant.SHIPPING_STATUS[shippingRs.state]
        tv_express_name.text = shippingRs.com + shippingRs.nu;
        if (shippingRs.data != null) {
            // For example, three entries give three rows: the first with the R.mipmap.duigou icon
            // and the status text, the other two with icon 0 and an empty label.
            shippingRs.data!!.forEachIndexed { i, subData ->

                //第一条显示图标以及状态文字
                if (i == 0) {
                    // A null or empty status text falls back to "无效状态", so the first row always
                    // has a label.
                    val stateText = AppConstant.SHIPPING_STATUS[shippingRs.state].let {
                        if (it.isNullOrEmpty()) "无效状态" else it
                    }

                    allDatas.add(ShippingData(R.mipmap.duigou, stateText, subData.context, subData.time))
                } else {
                    allDatas.add(ShippingData(0, "", subData.context, subData.time))
                }
            }
        }
        // Sets up the list only after the rows have been added, so the first render already has
        // data.
        initRecyleView()
    }

    private val allDatas: MutableList<ShippingData> = ArrayList()

    /**
     * Starts collapsed, so only the newest row is shown until the footer is tapped.
     */
    private var isShowMore = false

    private fun initRecyleView() {
        rv_shipping.layoutManager = LinearLayoutManager(this)
        rv_shipping.adapter = mAdapter

        // Inflated against rv_shipping without attaching it, which gives it the list's layout
        // params while leaving placement to the adapter's footer.
        val view = LayoutInflater.from(this).inflate(R.layout.foot_shipping, rv_shipping, false)
        view.setOnClickListener {
            isShowMore = !isShowMore
            updateRecyleData()
        }
        mAdapter.addFooterView(view)

        updateRecyleData()
    }

    private fun setDrawableRight(view: TextView, drawableId: Int) {
        val drawable = resources.getDrawable(drawableId, theme)
        val size = resources.getDimension(R.dimen.dp_12).toInt()
        drawable.setBounds(0, 0, size, size)
        view.setCompoundDrawables(null, null, drawable, null)
        view.compoundDrawablePadding = resources.getDimension(R.dimen.dp_4).toInt()
    }

    private val adapterDatas: MutableList<ShippingData> = ArrayList()
    /**
     * Rebuilds the displayed rows from allDatas. With three rows, collapsed gives one and expanded
     * gives three, and an empty allDatas gives none in either state.
     */
    private fun updateRecyleData() {
        adapterDatas.clear()

        if (isShowMore) {
            adapterDatas.addAll(allDatas)
        } else if (allDatas.isNotEmpty()) {
            adapterDatas.add(allDatas[0])
        }

        mAdapter.notifyDataSetChanged()
    }

    val mAdapter = Adapter(adapterDatas)

    class Adapter(datas: MutableList<ShippingData>) : BaseQuickAdapter<ShippingData, BaseViewHolder>(R.layout.item_shipping, datas) {
        override fun convert(holder: BaseViewHolder, item: ShippingData) {
            // Rows with an icon show iv_label, rows without one show view_circle, and an empty
            // labelStr hides the status name view.
            holder.setVisible(R.id.iv_label, item.labelIcon != 0)
                    .setVisible(R.id.view_circle, item.labelIcon == 0)
                    .setVisible(R.id.tv_order_status_name, item.labelStr.isNotEmpty())
                    .setText(R.id.tv_order_status_name, item.labelStr)
                    .setText(R.id.tv_order_status_context, item.context)
                    .setText(R.id.tv_order_status_time, item.time)
        }
    }

    override fun initData() {
    }

    override fun startObserver() {
        mViewModel.shippingResult.observe(this, Observer {
            // A null emission throws here because of !!.
            updateData(it!!)
        })
    }

    /**
     * labelIcon 0 marks a row with no icon, and Adapter renders that row as a circle.
     */
    data class ShippingData(val labelIcon: Int, val labelStr: String, val context: String, val time: String)

    @kotlinx.android.parcel.Parcelize
    data class QueryBean(val orderId: String, val goodsImg: String?, val goodsName: String?, val addressAndMobile: String?, val shippingRs: ShippingRs?) : Parcelable
}
