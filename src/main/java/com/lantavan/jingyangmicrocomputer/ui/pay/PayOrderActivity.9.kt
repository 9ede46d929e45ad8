package com.lantavan.jingyangmicrocomputer.ui.pay

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

/**
 * The coupon dialog's checkbox change handlers recompute the displayed
 * price from the selected member-privilege option.
 */
class PayOrderActivity : MBaseActivity<PayVm>() {

    /**
     * Must be assigned before either coupon handler runs, because both read its count and reading
     * an unassigned lateinit property throws.
     */
    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean

    /**优惠券弹框**/
    companion object {
        /**
         * Reads the current state of all three boxes rather than the one that changed, so the
         * result is the same whichever box fired. When exactly one box is checked, the line's
         * shop/cost margin is replaced by a member-privilege price. Any other combination,
         * including none or several, falls back to the plain total less the coupon.
         */
        private fun dialogCouponViewLambda78(dialogCheckViewOne: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTree: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTweleve: Ref.ObjectRef<CheckBox>,
                                             payOrderActivity: PayOrderActivity,
                                             shopPrice: Ref.ObjectRef<BigDecimal?>,
                                             costPrice: Ref.ObjectRef<BigDecimal?>,
                                             dialogPriceView: Ref.ObjectRef<TextView?>,
                                             buttonView: CompoundButton?,
                                             isChecked: Boolean) {
            // Box One maps to member_price[0], Tree to [1] and Tweleve to [2]. Each branch throws
            // if privilegeRs has no value, if member_price is null or has no entry at that index,
            // if the entry's price is null, or if shopPrice or costPrice is null.
            if (dialogCheckViewOne.element!!.isChecked && (!dialogCheckViewTree.element!!.isChecked) && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    0
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice.toDouble()
                                    .toString()
                            )
                        ).toString()
            } else if ((!dialogCheckViewOne.element!!.isChecked) && dialogCheckViewTree.element!!.isChecked && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    1
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice.toDouble()
                                    .toString()
                            )
                        ).toString()

            } else if ((!dialogCheckViewOne.element!!.isChecked) && (!dialogCheckViewTree.element!!.isChecked) && dialogCheckViewTweleve.element!!.isChecked) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    2
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice.toDouble()
                                    .toString()
                            )
                        ).toString()
            } else {
                // With no box or more than one checked, no privilege applies and only the coupon
                // comes off, e.g. 100 − 5.0 = 95.0.
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        BigDecimal(
                            payOrderActivity.mViewModel.mCouponPrice
                                .toDouble().toString()
                        )
                    ).toString()
            }
        }

        /**
         * Computes the same price as dialogCouponViewLambda78, branch for branch. A change to the
         * price rule has to be made in both so they keep showing the same figure.
         */
        private fun dialogCouponViewLambda82(dialogCheckViewOne: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTree: Ref.ObjectRef<CheckBox>,
                                             dialogCheckViewTweleve: Ref.ObjectRef<CheckBox>,
                                             payOrderActivity: PayOrderActivity,
                                             shopPrice: Ref.ObjectRef<BigDecimal?>,
                                             costPrice: Ref.ObjectRef<BigDecimal?>,
                                             dialogPriceView: Ref.ObjectRef<TextView?>,
                                             buttonView: CompoundButton?,
                                             isChecked: Boolean) {
            // Uses the same box-to-index mapping and has the same failure cases as
            // dialogCouponViewLambda78: One maps to 0, Tree to 1 and Tweleve to 2.
            if (dialogCheckViewOne.element!!.isChecked && (!dialogCheckViewTree.element!!.isChecked) && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    0
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice
                                    .toDouble().toString()
                            )
                        ).toString()
            } else if ((!dialogCheckViewOne.element!!.isChecked) && dialogCheckViewTree.element!!.isChecked && (!dialogCheckViewTweleve.element!!.isChecked)) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    1
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice
                                    .toDouble().toString()
                            )
                        ).toString()
            } else if ((!dialogCheckViewOne.element!!.isChecked) && (!dialogCheckViewTree.element!!.isChecked) && dialogCheckViewTweleve.element!!.isChecked) {
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        shopPrice.element!!.subtract(costPrice.element)
                            .multiply(BigDecimal.valueOf(payOrderActivity.mallModel.count.toLong()))
                    )
                        .add(
                            BigDecimal(
                                payOrderActivity.mViewModel.privilegeRs.value?.member_price?.get(
                                    2
                                )?.price!!
                            )
                        )
                        .subtract(
                            BigDecimal(
                                payOrderActivity.mViewModel.mCouponPrice
                                    .toDouble().toString()
                            )
                        ).toString()
            } else {
                // Falls back to the same rule as before: sumPrice less the coupon, with no
                // privilege price or margin adjustment.
                dialogPriceView.element?.text =
                    BigDecimal(payOrderActivity.mViewModel.sumPrice).subtract(
                        BigDecimal(
                            payOrderActivity.mViewModel.mCouponPrice
                                .toDouble().toString()
                        )
                    ).toString()

            }
        }
    }
}
