/*
 * Shows a bottom sheet that lists the coupons in a CouponRs on two tabs, available and
 * unavailable, with each tab's count in its title. onCreateDialog inflates the layout, binds the
 * views, builds the list and then the tabs. Both tabs share one data list held by the adapter, and
 * selecting a tab refills that list. Tapping a row on the first tab hands its coupon to the
 * listener and closes the sheet, so the caller must call setOnItemClickListener before that can
 * happen.
 */
package com.lantavan.jingyangmicrocomputer.ui.order

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.util.DateUtil

/**
 * The default argument of empty arrays and zero counts lets the fragment be built with no
 * arguments.
 */
class OrderCouponDialogFragment(val couponRs: CouponRs = CouponRs(emptyArray(), 0, emptyArray(), 0)) : BottomSheetDialogFragment() {

    interface OnItemClickListener {
        fun onItemClick(couponItemRs: CouponItemRs)
    }

    lateinit var mView: View
    /**
     * The adapter holds this same list instance, so setRecyleDatas edits it in place and never
     * replaces it.
     */
    var mDatas = mutableListOf<CouponItemRs>()
    lateinit var mAdapter: Adapter
    private lateinit var ivClose: ImageView
    private lateinit var mTabs: TabLayout
    private lateinit var mRvCoupon: RecyclerView
    private lateinit var mOnItemClickListener: OnItemClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost what its screen handed it, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_order_coupon, null)
        initView()
        setListener()
        dialog.setContentView(mView)

        val window = dialog.window
        if (window != null) {
            // The sheet's own container gets a transparent background, so only the inflated
            // layout's background shows.
            val bottomSheet = window.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }

    private fun setListener() {
        ivClose.setOnClickListener { this.dismiss() }
    }

    private fun initView() {
        ivClose = mView.findViewById(R.id.iv_close)
        mTabs = mView.findViewById(R.id.tlMain)
        mRvCoupon = mView.findViewById(R.id.rv_coupon)
        // initRecyle runs first because setRecyleDatas, which initTabLayout's listener calls,
        // needs mAdapter to exist.
        initRecyle()
        initTabLayout()
    }

    private fun initTabLayout() {
        mTabs.apply {
            val tab1 = mTabs.newTab()
            tab1.text = "可用优惠券(${couponRs.activeCount})"
            addTab(tab1)
            val tab2 = mTabs.newTab()
            tab2.text = "不可用优惠券(${couponRs.invalidCount})"
            addTab(tab2)

            // The listener is added after both tabs, so selecting the first tab automatically does
            // not call it. The first tab's data comes from initRecyle. Reselecting a tab does
            // nothing, because the list already holds that tab's coupons.
            mTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        // Position 0 shows the active coupons, and any other position shows the
                        // invalid ones.
                        if (tab.position == 0) {
                            setRecyleDatas(couponRs.active)
                        } else {
                            setRecyleDatas(couponRs.invalid)
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }

    private fun initRecyle() {
        mAdapter = Adapter(mDatas)
        mRvCoupon.layoutManager = LinearLayoutManager(context)
        mRvCoupon.adapter = mAdapter
        setRecyleDatas(couponRs.active)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            // Only coupons from the "available" tab can be picked
            if (mTabs.selectedTabPosition == 0) {
                // mOnItemClickListener is lateinit, so a tap before setOnItemClickListener is
                // called throws.
                mOnItemClickListener.onItemClick(adapter.getItem(position) as CouponItemRs)
                dismiss()
            }
        }
        // The empty view is set once and shows whenever the current tab's list is empty, whichever
        // tab that is.
        mAdapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.empty_order, null).apply {
            this.findViewById<TextView>(R.id.tv_empty_text).text = "暂无可用的优惠券"
        })
    }

    private fun setRecyleDatas(datas: Array<CouponItemRs>) {
        mDatas.clear()
        mDatas.addAll(datas)
        // notifyDataSetChanged rebinds every row, because the whole list has been replaced.
        mAdapter.notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }


    class Adapter(datas: MutableList<CouponItemRs>) :
            BaseQuickAdapter<CouponItemRs, BaseViewHolder>(R.layout.item_coupon, datas) {
        override fun convert(holder: BaseViewHolder, item: CouponItemRs) {
            // The amount is shown as a double string, so 5 becomes "5.0". The spend threshold is
            // cut to an int, so 99.9 becomes 99. The validity dates are each formatted as
            // yyyy.MM.dd and joined with a hyphen.
            holder.setText(R.id.tv_price, item.amount.toDouble().toString())
                    .setText(R.id.tv_price_hint, "满${item.total_amount.toDouble().toInt()}元可用")
                    .setText(R.id.tv_right_top, item.name)
                    .setText(R.id.tv_coupon_title, item.remark)
                    .setText(R.id.tv_coupon_time, "${DateUtil.dateUnitStampToString(item.start_time.toString(), "yyyy.MM.dd")}-${DateUtil.dateUnitStampToString(item.end_time.toString(), "yyyy.MM.dd")}")
        }
    }
}
