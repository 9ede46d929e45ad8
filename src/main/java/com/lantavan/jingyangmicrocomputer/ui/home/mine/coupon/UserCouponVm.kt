/*
 * Fetches the user's coupons of one type from UserRepository as a pull-to-refresh list. Success
 * marks the load done and publishes only the active coupons through allCoupon. Failure only
 * reports the error.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon

import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.UserRepository

class UserCouponVm(private val userRepository: UserRepository) :
    PullRefreshViewModel() {
    var couponType =
        AppConstant.CouponType.All
 val allCoupon= MutableLiveData<MutableList<CouponItemRs>>()
    override suspend fun requestListData() {
        val couponRs = userRepository.orderCoupon(couponType.type)
        if (couponRs.isSuccess()) {
            loadDataSucces()
            // Assumes a successful response carries non-null data.
            processCouponData(couponRs.data!!)
        } else {
            loadDataError()
        }
    }

    private fun processCouponData(couponRs: CouponRs) {

        // Each response replaces the whole value; the fragment decides whether to append it.
        allCoupon.value=couponRs.active.toMutableList()
    }



}
