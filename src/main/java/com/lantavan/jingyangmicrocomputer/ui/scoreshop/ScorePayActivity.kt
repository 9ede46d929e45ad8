/*
 * Shows an order screen for exchanging points for one goods item, then submits the order. goThis
 * passes the item as a parcelable extra, and initView reads it before filling the goods views and
 * click handlers. initData asks the view model for the default address. The observer either opens
 * the address editor with request 17 when there is none, or fills the address views. Results from
 * the editor or the address picker lead back to the view model, and a true payResult moves on to
 * the result screen.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressEditActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil

import org.koin.androidx.viewmodel.ext.android.viewModel

class ScorePayActivity : MBaseActivity<ScorePayVm>() {
    companion object {
        private const val PARAM_GOODS = "paramGoods"
        fun goThis(context: Context, goods: ScoreGoodsItem) {
            // The activity is started only inside the login check's callback, so the goods item is
            // packed only once that callback runs.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                val intent = Intent(context, ScorePayActivity::class.java)
                intent.putExtra(PARAM_GOODS, goods)
                context.startActivity(intent)
            }

        }
    }

    /**
     * This is set only by initBundle, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGoods: ScoreGoodsItem

    override fun getLayoutResId(): Int {
        return R.layout.activity_score_pay
    }

    override fun initViewModel(): ScorePayVm {
        val vm: ScorePayVm by viewModel()
        return vm
    }

    override fun initView() {
        setToolbarText("兑换订单")
        // This must run before initGoodsView and any click, since both read mGoods.
        initBundle()
        initGoodsView()
        setListener()
    }

    private fun setListener() {
        findViewById<View>(R.id.view_top_back).setOnClickListener {
            // The picked address comes back through onActivityResult under the request code from
            // AppConstant.
            UserAddressActivity.goSelecte(this)
        }
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            // The goods id is sent as a string, and the outcome arrives through payResult rather
            // than a return value.
            mViewModel.payOrder(mGoods.id.toString())
        }
    }

    private fun initGoodsView() {
        initGoodsItemView()
        initGoodsBottomView()
    }

    @SuppressLint("SetTextI18n")
    private fun initGoodsBottomView() {
        findViewById<TextView>(R.id.tv_score_value).text = mGoods.integral.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun initGoodsItemView() {
        ImageLoader.loadImg(findViewById<ImageView>(R.id.iv_mall), mGoods.goods_img)
        findViewById<TextView>(R.id.tv_item_mall_name).text = mGoods.goods_name
        findViewById<TextView>(R.id.tv_item_score).text = mGoods.integral.toString()
        // The quantity is fixed at one per exchange.
        findViewById<TextView>(R.id.tv_count).text = "x1"
    }

    private fun initBundle() {
        // The !! throws NullPointerException when the activity is started without the extra, as
        // any start other than goThis may be.
        mGoods = intent.getParcelableExtra(PARAM_GOODS)!!
    }

    override fun initData() {
        mViewModel.getDefaultAddress()
    }

    @SuppressLint("SetTextI18n")
    override fun startObserver() {
        mViewModel.defaultAddress.observe(this) {
            when (it) {
                // A null address opens the editor, and its OK result re-fetches the address in
                // onActivityResult.
                null -> {
                    //没有地址,直接弹起地址添加的界面
                    startActivityForResult(
                        Intent(this@ScorePayActivity, UserAddressEditActivity::class.java),
                        17
                    )
                }
                else -> {
                    setDefaultAddress(it)
                }
            }
        }
        mViewModel.payResult.observe(this) {
            if (it == true)
                goNextNeedLogin(ScorePayResultActivity::class.java)
        }
    }

    /** 设置默认值*/
    private fun setDefaultAddress(addressListRs: AddressListRs?) {
        if (addressListRs != null) {
            // The regex hides the middle four of eleven digits, so 13812345678 becomes
            // 138****5678. A number with no eleven-digit run is left unchanged.
            findViewById<TextView>(R.id.tv_name_tel).text =
                addressListRs.consignee + " " + addressListRs.mobile.replace(
                    "(\\d{3})(\\d{4})(\\d{4})".toRegex(),
                    "$1****$3"
                )
            // The two-character prefix added here is later covered by the icon span, so the icon
            // stands in for the word.
            if (addressListRs.is_default == 1) {
                //显示"默认"
                findViewById<TextView>(R.id.tv_value).text =
                    getSpanStringIncludeDefaultIcon("默认 " + addressListRs.area + addressListRs.address)
            } else {
                //不显示默认
                findViewById<TextView>(R.id.tv_value).text = addressListRs.area + addressListRs.address
            }
        }
    }

    private fun getSpanStringIncludeDefaultIcon(baseString: String): SpannableString {
        val drawable = resources.getDrawable(R.mipmap.icon_default, theme)
        val spanStr = SpannableString(baseString)
        // ImageSpan draws the drawable at its bounds, so they are set here to dp_32 wide and dp_12
        // high.
        drawable.setBounds(
            0,
            0,
            resources.getDimensionPixelOffset(R.dimen.dp_32),
            resources.getDimensionPixelOffset(R.dimen.dp_12)
        )
        // ALIGN_CENTER exists only from API 29, and older versions fall back to the default bottom
        // alignment.
        val imageSpan = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //针对android 10解决方案,设置图像对齐档位
            ImageSpan(drawable, ImageSpan.ALIGN_CENTER)
        } else {
            ImageSpan(drawable)
        }
        // Indices 0 to 2 cover exactly the two prefix characters, and INCLUSIVE_EXCLUSIVE extends
        // the span to text inserted at its start but not at its end.
        spanStr.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanStr
    }

    //获取结果的界面
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17: the address added when there was none.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            // The fetched address flows back through defaultAddress, which redraws the address
            // views.
            mViewModel.getDefaultAddress()
        }
        if (requestCode == AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code && resultCode == RESULT_OK) {
            data?.apply {
                // A missing extra yields -1, which skips chooseAddress so the current address
                // stays shown.
                val tempAddressId = this.getIntExtra(
                    "RESULT_VALUE_ADDRESS_ID",
                    -1
                )
                if (tempAddressId != -1) {
                    mViewModel.chooseAddress(tempAddressId)
                }
            }
        }
    }

}
