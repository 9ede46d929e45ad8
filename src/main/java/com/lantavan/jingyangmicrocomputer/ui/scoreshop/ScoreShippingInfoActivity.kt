/*
 * Shows tracking for a score-shop order. goThis packs a parcelable QueryBean into the intent, and
 * initView reads it to fill in the goods name, image and address. If the bean already holds a
 * ShippingRs, it is drawn at once. Otherwise the view model fetches one by orderId, and
 * startObserver passes the result to updateData. updateData fills the status and express text,
 * turns the trace entries into rows in allDatas, and initRecyleView attaches the adapter and a
 * footer. The footer click flips isShowMore, and updateRecyleData copies the first row or all rows
 * into adapterDatas, the list the adapter is bound to.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.ui.order.ShippingInfoActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ScoreShippingInfoActivity : MBaseActivity<ScoreShippingInfoVm>() {
    companion object {
        const val JUMP_KEY_SHIPPING = "jumpKeyShipping"
        /**
         * Stores the bean under JUMP_KEY_SHIPPING, the key initBundle reads back. Starting this
         * activity without that extra makes initBundle throw.
         */
        fun goThis(context: Context, bean: QueryBean) {
            val intent = Intent(context, ScoreShippingInfoActivity::class.java)
            intent.putExtra(JUMP_KEY_SHIPPING, bean)
            context.startActivity(intent)
        }
    }

    private lateinit var mQueryBean: QueryBean

    /**
     * Starts collapsed and is flipped only by the footer click. It is not reset when updateData
     * runs again, so a refresh keeps the current expanded or collapsed state.
     */
    private var isShowMore: Boolean = false

    data class ShippingData(
        @DrawableRes val labelIcon: Int,
        val labelStr: String,
        val context: String,
        val time: String
    )

    /**
     * Every row built from the last ShippingRs; updateRecyleData chooses rows from here.
     */
    private val allDatas = ArrayList<ShippingInfoActivity.ShippingData>()
    /**
     * This is the same list instance given to mAdapter, so changing its contents and then calling
     * notifyDataSetChanged is how the shown rows change.
     */
    private val adapterDatas = ArrayList<ShippingInfoActivity.ShippingData>()
    val mAdapter: ShippingInfoActivity.Adapter = ShippingInfoActivity.Adapter(adapterDatas)

    override fun getLayoutResId(): Int = R.layout.activity_shipping_info

    override fun initViewModel(): ScoreShippingInfoVm = getViewModel()

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_shipping).setNestedScrollingEnabled(false)
        findViewById<TextView>(R.id.tv_toolbar_main).setText("订单跟踪")
        initBundle()
        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            onCopy()
        }
    }

    private fun onCopy() {
        // Copies the text of tv_express_name, which updateData sets to com and nu joined with no
        // separator. Before updateData has run, it copies whatever text the layout holds.
        val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData: ClipData =
            ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_express_name).text)
        cmb.setPrimaryClip(clipData)
        showToastText("复制成功")
    }

    override fun initData() {
    }

    private fun initBundle() {
        // The cast throws when the extra is absent, because a null result cannot be cast to the
        // non-null QueryBean.
        mQueryBean = intent.getParcelableExtra<QueryBean>(JUMP_KEY_SHIPPING) as QueryBean
        findViewById<TextView>(R.id.tv_name_model).setText(mQueryBean.goodsName)
        ImageLoader.loadImg(findViewById<ImageView>(R.id.iv_goods), mQueryBean.goodsImg)
        findViewById<TextView>(R.id.tv_address).text = "[收货地址]" + mQueryBean.addressAndMobile
        // Without shipping data passed in, fetch it; the observer then calls updateData
        if (mQueryBean.shippingRes == null) {
            mViewModel.getShippingInfo(mQueryBean.orderId)
        } else {
            updateData(mQueryBean.shippingRes as ShippingRs)
        }
    }

    data class QueryBean(
        val orderId: String, val goodsImg: String,
        val goodsName: String,
        val addressAndMobile: String,
        val shippingRes: ShippingRs?,
    ) : Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them: four strings, then an int
         * flag. A flag of 0 means no ShippingRs; any other value means one follows and
         * ShippingRs.CREATOR builds it. The !! makes a null string in the parcel throw.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt().let { if (it == 0) null else ShippingRs.CREATOR.createFromParcel(parcel) },
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(orderId)
            parcel.writeString(goodsImg)
            parcel.writeString(goodsName)
            parcel.writeString(addressAndMobile)
            // Example: a bean without shipping data writes its four strings and then 0, and the
            // reading constructor restores shippingRes as null without reading further.
            if (shippingRes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                shippingRes.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<QueryBean> {
            override fun createFromParcel(parcel: Parcel): QueryBean {
                return QueryBean(parcel)
            }

            override fun newArray(size: Int): Array<QueryBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun updateData(shippingRs: ShippingRs) {
        findViewById<TextView>(R.id.tv_status_name).text =
            AppConstant.SHIPPING_STATUS.get(shippingRs.state)
        findViewById<TextView>(R.id.tv_express_name).text = shippingRs.com + shippingRs.nu

        // Cleared first so that a later result from the observer replaces the rows instead of
        // appending to them. A null data list leaves allDatas empty, and the list then shows no
        // rows.
        allDatas.clear()
        shippingRs.data?.let {
            val size = it.size
            for (
            i in 0 until size) {
                // The newest entry carries the status label and icon
                if (i == 0) {
                    // Example: with three entries, row 0 gets the duigou icon and the status text,
                    // or 无效状态 when the state has no mapping. Rows 1 and 2 get icon 0 and an empty
                    // label.
                    var statusStr = AppConstant.SHIPPING_STATUS.get(shippingRs.state)
                    if (statusStr.isNullOrEmpty()) {
                        statusStr = "无效状态"
                    }
                    allDatas.add(
                        ShippingInfoActivity.ShippingData(
                            R.mipmap.duigou,
                            statusStr,
                            it.get(i).context,
                            it.get(i).time
                        )
                    )
                } else {
                    allDatas.add(
                        ShippingInfoActivity.ShippingData(
                            0,
                            "",
                            it.get(i).context,
                            it.get(i).time
                        )
                    )
                }
            }
        }
        initRecyleView()
    }

    private fun initRecyleView() {
        // Runs on every updateData call, so the layout manager, the adapter and a newly inflated
        // footer are set again each time a result arrives.
        findViewById<RecyclerView>(R.id.rv_shipping).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_shipping).adapter = mAdapter
        val footView: View = LayoutInflater.from(this).inflate(
            R.layout.foot_shipping, findViewById<RecyclerView>(R.id.rv_shipping),
            false
        )
        footView.setOnClickListener() {
            isShowMore = !isShowMore
            updateRecyleData()
        }
        mAdapter.setFooterView(footView)

        updateRecyleData()
    }


    private fun setDrawableRight(view: TextView, @DrawableRes img: Int) {
        val drawable = resources.getDrawable(img, theme)
        val value: Int = resources.getDimension(R.dimen.dp_12).toInt()
        drawable.setBounds(0, 0, value, value)
        view.setCompoundDrawables(null, null, drawable, null)
        view.setCompoundDrawablePadding(resources.getDimension(R.dimen.dp_4).toInt());
    }

    // Collapsed shows only the newest entry; expanded shows all of them
    private fun updateRecyleData() {
        adapterDatas.clear()

        if (isShowMore) {
            adapterDatas.addAll(allDatas)
        } else {
            // With no entries, firstOrNull leaves the collapsed list empty instead of failing.
            // Example: three rows show one row collapsed and three expanded.
            allDatas.firstOrNull()?.let { adapterDatas.add(it) }
        }
        mAdapter.notifyDataSetChanged()
    }

    class Adapter(datas: MutableList<ShippingData>) :
        BaseQuickAdapter<ShippingData, BaseViewHolder>(
            R.layout.item_shipping, datas
        ) {
        override fun convert(holder: BaseViewHolder, item: ShippingData) {
            holder.setVisible(R.id.iv_label, item.labelIcon != 0)
                .setVisible(R.id.view_circle, item.labelIcon == 0)
                .setVisible(R.id.tv_order_status_name, item.labelStr.length > 0)
                .setText(R.id.tv_order_status_name, item.labelStr)
                .setText(R.id.tv_order_status_context, item.context)
                .setText(R.id.tv_order_status_time, item.time)
        }
    }

    override fun startObserver() {
        // Null results are skipped, so the rows already on screen stay as they are.
        mViewModel.shippingResult.observe(this) {
            it?.let { rs -> updateData(rs) }
        }
    }

}
