/*
 * Shows the user's coupons of one type in a pull-to-refresh list backed by UserCouponVm.
 * newInstance stores the type in the arguments, and initView hands it to the view model before the
 * list is set up; initData then asks for the first refresh. Each page the view model publishes
 * through allCoupon is copied into mDatas, the list the adapter was built with, and the adapter is
 * redrawn. Tapping a row's use-now button routes by the coupon's own type, either by starting
 * another screen or by posting a HomeJumpEvent and closing the host activity.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.eventbus.HomeJumpEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.gobal.SpecialEventBus
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.fastInquiry.FastInquiryFormActivity
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import kotlinx.android.synthetic.main.fragment_user_coupon.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The type is kept in the arguments, so instances are made through newInstance.
 */
class UserCouponFragment :
    MBaseFragment<UserCouponVm>() {
    companion object {
        const val JUMP_KEY_TYPE = "jumpKeyType"
        fun newInstance(type: AppConstant.CouponType): UserCouponFragment {
            return UserCouponFragment().apply { arguments = Bundle().apply { putSerializable(JUMP_KEY_TYPE, type) } }
        }
    }

    /**
     * Read and cast on every access. requireArguments throws if the fragment was made without
     * newInstance's bundle.
     */
    private val couponType get() = requireArguments().getSerializable(JUMP_KEY_TYPE) as AppConstant.CouponType

    /**
     * Passed to the adapter once at construction, then only mutated in place by the observer.
     */
    val mDatas: MutableList<CouponItemRs> = mutableListOf()
    val mAdapter = Adapter(mDatas)

    override fun initViewModel(): UserCouponVm {
        return getViewModel()
    }

    override fun getLayoutResId() = R.layout.fragment_user_coupon

    override fun initView() {
        // The view model's request reads couponType, so this has to be set before the first
        // refresh; until then it stays All.
        mViewModel.couponType=couponType
        initRecyleView()


    }

    private fun initRecyleView() {
        mViewModel.setSmartLayout(srl_main, false)
        rv_main.layoutManager = LinearLayoutManager(context)
        rv_main.adapter = mAdapter
        // Shown by the adapter while the list has no rows.
        mAdapter.setEmptyView(
            LayoutInflater.from(context).inflate(
                R.layout.empty_order, rv_main, false
            )
                .apply {
                    findViewById<TextView>(R.id.tv_empty_text).text = "暂无优惠券"
                }
        )
        // Child clicks fire only for ids registered here, so only the use-now button reaches the
        // listener below.
        mAdapter.addChildClickViewIds(R.id.tv_use_now)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val couponItem = (adapter.getItem(position) as CouponItemRs)
            setOnItemChildClick(couponItem)

        }
    }

    private fun setOnItemChildClick(couponItemRs: CouponItemRs) {
        // The item's type is compared as a string with each CouponType's type. A value matching
        // none shows a toast and navigates nowhere.
        when (couponItemRs.type.toString()) {
            AppConstant.CouponType.Shop.type -> {
                onGoShop()
            }

            AppConstant.CouponType.Jisuyizhen.type -> {
                onGoJisuyizhen()
            }

            AppConstant.CouponType.Tuwenjizhen.type -> {
                onGoTuwenjizhen()
            }

            AppConstant.CouponType.Wenzhen.type -> {
                onGoWenzhen()
            }

            else -> {
                showToastText("优惠券类型错误,无法使用,请联系客服")
            }
        }
    }

    private fun onGoWenzhen() {
        // Like onGoShop, this posts a HomeJumpEvent and then finishes the host activity; the two
        // differ only in the number passed.
        SpecialEventBus.sendEvent(HomeJumpEvent(0))
        finishActivity()
    }

    private fun onGoTuwenjizhen() {
        // Implicit intent resolved by action plus category, with no component named.
        startActivity(Intent().apply {
            action = AppConstant.ActivityActions.tuwenjizhen.actionName
            addCategory("category.activity")
        })

    }

    /**
     * Assumes the fragment is attached to an Activity; otherwise the cast throws.
     */
    private fun finishActivity() {
        (context as Activity).finish()
    }

    private fun onGoJisuyizhen() {
       FastInquiryFormActivity.goThisByJisuWenzhen(this@UserCouponFragment.requireContext())
    }

    private fun onGoShop() {
        SpecialEventBus.sendEvent(
            HomeJumpEvent(3)
        )
        finishActivity()

    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        // The first-page check decides between replacing and appending. A refresh clears the old
        // rows, while a later page is added after them.
        mViewModel.allCoupon.observe(this) {
            if (mViewModel.isFirstPage()) {
                mDatas.clear()

            }
            mDatas.addAll(it)
            mAdapter.notifyDataSetChanged()
        }

    }

    class Adapter(datas: MutableList<CouponItemRs>) :
        BaseQuickAdapter<CouponItemRs, BaseViewHolder>(R.layout.item_coupon, datas) {
        override fun convert(holder: BaseViewHolder, item: CouponItemRs) {
            // The amount is shown as a double, so 5 becomes "5.0". total_amount is truncated, so
            // 99.9 appears as 99. Start and end times are formatted as yyyy.MM.dd and joined with
            // "-".
            holder
                .setText(R.id.tv_price_num, item.amount.toDouble().toString())
                .setText(
                    R.id.tv_price_hint,
                    "满${item.total_amount.toDouble().toInt()}元可用"
                )
                .setText(R.id.tv_right_top, item.name)
                .setText(R.id.tv_discount_title, item.remark)
                .setText(R.id.tv_coupon_time,
                    DateUtil.dateUnitStampToString(
                        item.start_time.toString(),
                        "yyyy.MM.dd"
                    ) + "-" +
                        DateUtil.dateUnitStampToString(item.end_time.toString(), "yyyy.MM.dd")
                )
                .setGone(R.id.tv_use_now, false)

        }


    }
}
