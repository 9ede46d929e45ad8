package com.lantavan.jingyangmicrocomputer.ui.pay

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.CheckBox
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import java.math.BigDecimal

class PayOrderActivity : MBaseActivity<PayVm>() {

    companion object

    private lateinit var mallModel: ShopInfoModelDialogFragment.FlexBean

    /**
     * 根据选中的会员选项刷新弹窗中的价格
     */
    private fun updateDialogCouponPrice(
        dialogCheckViewOne: CheckBox?,
        dialogCheckViewTree: CheckBox?,
        dialogCheckViewTweleve: CheckBox?,
        shopPrice: BigDecimal,
        costPrice: BigDecimal,
        dialogPriceView: TextView?
    ) {
        // Exactly one checked box picks member_price entry 0, 1 or 2. No box checked, or more than
        // one, falls to the last branch, which shows sumPrice minus the coupon only. Any null
        // checkbox, or a missing member price, throws here.
        if (dialogCheckViewOne!!.isChecked && !dialogCheckViewTree!!.isChecked && !dialogCheckViewTweleve!!.isChecked) {
            // The item's shopPrice-minus-costPrice gap times count is taken off, then the chosen
            // member price is added, e.g. 100 - (20 - 15) * 2 + 9.9 - 5 = 94.9.
            val price = (BigDecimal(mViewModel.sumPrice)
                    - (shopPrice - costPrice) * BigDecimal.valueOf(mallModel.count.toLong())
                    + BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(0)?.price!!)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
            dialogPriceView?.text = price
        } else if (!dialogCheckViewOne!!.isChecked && dialogCheckViewTree!!.isChecked && !dialogCheckViewTweleve!!.isChecked) {
            val price = (BigDecimal(mViewModel.sumPrice)
                    - (shopPrice - costPrice) * BigDecimal.valueOf(mallModel.count.toLong())
                    + BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(1)?.price!!)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
            dialogPriceView?.text = price
        } else if (!dialogCheckViewOne!!.isChecked && !dialogCheckViewTree!!.isChecked && dialogCheckViewTweleve!!.isChecked) {
            val price = (BigDecimal(mViewModel.sumPrice)
                    - (shopPrice - costPrice) * BigDecimal.valueOf(mallModel.count.toLong())
                    + BigDecimal(mViewModel.privilegeRs.value?.member_price?.get(2)?.price!!)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
            dialogPriceView?.text = price
        } else {
            dialogPriceView?.text = (BigDecimal(mViewModel.sumPrice)
                    - BigDecimal(mViewModel.mCouponPrice.toDouble().toString())).toString()
        }
    }

    /**
     * 根据确定的地址显示默认地址
     */
    private fun setDefaultAddress(addressListRs: AddressListRs?){
        // A null address leaves the views as they were.
        if(addressListRs != null){
            // Any run of 11 digits keeps its first three and last four, e.g. 13812345678 shows as
            // 138****5678. Shorter numbers are left as they are.
            findViewById<TextView>(R.id.tv_name_tel).text = addressListRs.consignee + " " + addressListRs.mobile.replace("(\\d{3})(\\d{4})(\\d{4})".toRegex(), "$1****$3")

            //默认地址显示为“默认 区域地址”
            if(addressListRs.is_default ==1){
                findViewById<TextView>(R.id.tv_value).let { tvDefaultView ->
                    tvDefaultView.text = getSpanStringIncludeDefaultIcon("默认 " + addressListRs.area + addressListRs.address)
                }
            }else{
                findViewById<TextView>(R.id.tv_value).let { tvDefaultView ->
                    tvDefaultView.text = addressListRs.area + addressListRs.address
                }
            }
        }
    }

    /**
     * 获取带默认图标的文字
     */
    private fun getSpanStringIncludeDefaultIcon(text: String): SpannableString {
        val defaultIconDrawable = resources.getDrawable(R.mipmap.icon_default, theme)

        val span = SpannableString(text)
        // A Drawable's bounds start empty, so without this the icon would draw at zero size.
        defaultIconDrawable.setBounds(
            0,
            0,
            resources.getDimensionPixelOffset(R.dimen.dp_32),
            resources.getDimensionPixelOffset(R.dimen.dp_12)
        )  //这里设置图片的大小
        // Offsets 0 to 2 cover the two characters "默认" that the caller puts first, so the icon
        // replaces them. ImageSpan.ALIGN_CENTER exists only from API 29, so older devices use the
        // default bottom alignment.
        span.setSpan(
            if(Build.VERSION.SDK_INT >= 29) ImageSpan(defaultIconDrawable, ImageSpan.ALIGN_CENTER) else ImageSpan(defaultIconDrawable)
            , 0, 2
            , Spanned.SPAN_INCLUSIVE_EXCLUSIVE)//此处0,2的意思是用图标替换第0到第1个字符
        return span
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_order
    }

    override fun onDestroy() {
        mViewModel.onDestory()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 17 && resultCode == Activity.RESULT_OK){
            //在地址更新后 重新获取地址
            mViewModel.getDefaultAddress_2()
        }else if(requestCode == AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code){
            //地址更新为选中的地址
            if(resultCode == Activity.RESULT_OK && data != null){
                val addressId = data.getIntExtra("RESULT_VALUE_ADDRESS_ID",
                    -1)
                // -1 is the fallback when the extra is absent, so only a returned id is chosen.
                if(addressId != -1)mViewModel.chooseAddress(addressId)
            }

        }else{
            showToastText("请先添加收货地址")
        }
    }

}
