package com.lantavan.jingyangmicrocomputer.ui.pay

import android.widget.CheckBox
import android.widget.CompoundButton
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

class PayOrderActivity : MBaseActivity<PayVm>() {

    /**
     * 1 once any member tier sets the shown total, 0 when the plain sumPrice total is shown.
     */
    private var isMember = 0
    private var member_price_id = 0

    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean

    // The two checkbox change handlers below work out the member price, the total
    // shown in the pay dialog, and the selected member price id.
    private fun payInfoCheckListener17(
        glodPayHolder: CheckBox?,
        vipPayHolder: CheckBox?,
        costPrice: Ref.ObjectRef<BigDecimal>,
        activity: PayOrderActivity,
        dialog: AlertDialog,
        it: CompoundButton?,
        isCheck: Boolean
    ) {
        // This box's own tier is used only when it was just checked and neither the gold nor the
        // vip box is checked. In this handler that tier is member_price[0]. Otherwise the state of
        // the other two boxes decides.
        if (isCheck && !glodPayHolder!!.isChecked && !vipPayHolder!!.isChecked) {
            val costPrice: BigDecimal = costPrice.element
            val multiply: BigDecimal = costPrice.multiply(
                BigDecimal.valueOf(
                    activity.mallModel.count.toLong()
                )
            )
            val add: BigDecimal = multiply.add(
                BigDecimal(
                    (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(0)?.price!!
                )
            )
            val subtract: BigDecimal = add.subtract(
                BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
            )
            dialog.setText(R.id.tv_pay_price, subtract.toString())
            activity.isMember = 1
            activity.member_price_id =
                (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(0)?.id!!
        } else {
            // Gold is tested before vip, so if both are checked the gold tier (member_price[1])
            // wins.
            if (glodPayHolder!!.isChecked) {
                val costPrice3: BigDecimal = costPrice.element
                val multiply3: BigDecimal = costPrice3.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add3: BigDecimal = multiply3.add(
                    BigDecimal(
                        (activity.mViewModel as PayVm)
                            .privilegeRs.value?.member_price?.get(1)?.price!!
                    )
                )
                val subtract3: BigDecimal = add3.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract3.toString())
                activity.isMember = 1
                activity.member_price_id =
                    (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(1)?.id!!
            } else if (vipPayHolder!!.isChecked) {
                val costPrice2: BigDecimal = costPrice.element
                val multiply2: BigDecimal = costPrice2.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add2: BigDecimal = multiply2.add(
                    BigDecimal(
                        (activity.mViewModel as PayVm)
                            .privilegeRs.value?.member_price?.get(2)?.price!!
                    )
                )
                val subtract2: BigDecimal = add2.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract2.toString())
                activity.isMember = 1
                activity.member_price_id =
                    (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(2)?.id!!
            } else {
                // With no member tier chosen, the total is sumPrice minus the coupon, not cost ×
                // count.
                val sumPrice = activity.mViewModel.sumPrice
                dialog.setText(
                    R.id.tv_pay_price,
                    (BigDecimal(sumPrice).subtract(
                        BigDecimal(
                            (activity.mViewModel.mCouponPrice).toDouble().toString()
                        )
                    ))
                        .toString()
                )
                // member_price_id keeps the last tier's id here. Only isMember marks that no tier
                // applies.
                activity.isMember = 0
            }
        }
    }

    /**
     * Same flow as payInfoCheckListener17, but the tiers are mapped differently. This box's own
     * tier is member_price[1], gold uses [0], and vip uses [2].
     */
    private fun payInfoCheckListener21(
        glodPayHolder: CheckBox?, vipPayHolder: CheckBox?,
        costPrice: Ref.ObjectRef<BigDecimal>,
        activity: PayOrderActivity,
        dialog: AlertDialog,
        it: CompoundButton?,
        isCheck: Boolean
    ) {
        // Selecting this box takes member_price[1] only if neither gold nor vip is already
        // checked.
        if (isCheck && !glodPayHolder!!.isChecked && !vipPayHolder!!.isChecked) {
            val costPrice: BigDecimal = costPrice.element
            val multiply: BigDecimal = costPrice.multiply(
                BigDecimal.valueOf(
                    activity.mallModel.count.toLong()
                )
            )
            val add: BigDecimal = multiply.add(
                BigDecimal(
                    (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(1)?.price!!
                )
            )
            val subtract: BigDecimal = add.subtract(
                BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
            )
            dialog.setText(R.id.tv_pay_price, subtract.toString())
            activity.isMember = 1
            activity.member_price_id =
                (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(1)?.id!!
        } else {
            // Gold has priority over vip here too, but here gold maps to member_price[0].
            if (glodPayHolder!!.isChecked) {
                val costPrice3: BigDecimal = costPrice.element
                val multiply3: BigDecimal = costPrice3.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add3: BigDecimal = multiply3.add(
                    BigDecimal(
                        (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(0)?.price!!
                    )
                )
                val subtract3: BigDecimal = add3.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract3.toString())
                activity.isMember = 1
                activity.member_price_id =
                    (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(0)?.id!!
            } else if (vipPayHolder!!.isChecked) {
                val costPrice2: BigDecimal = costPrice.element
                val multiply2: BigDecimal = costPrice2.multiply(
                    BigDecimal.valueOf(
                        activity.mallModel.count.toLong()
                    )
                )
                val add2: BigDecimal = multiply2.add(
                    BigDecimal(
                        (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(2)?.price!!
                    )
                )
                val subtract2: BigDecimal = add2.subtract(
                    BigDecimal((activity.mViewModel.mCouponPrice).toDouble().toString())
                )
                dialog.setText(R.id.tv_pay_price, subtract2.toString())
                activity.isMember = 1
                activity.member_price_id =
                    (activity.mViewModel as PayVm).privilegeRs.value?.member_price?.get(2)?.id!!
            } else {
                // No tier selected: the shown total falls back to sumPrice minus the coupon, and
                // isMember is cleared.
                val sumPrice = activity.mViewModel.sumPrice
                dialog.setText(
                    R.id.tv_pay_price,
                    (BigDecimal(sumPrice).subtract(
                        BigDecimal(
                            (activity.mViewModel.mCouponPrice).toDouble().toString()
                        )
                    ))
                        .toString()
                )
                activity.isMember = 0
            }
        }
    }
}
