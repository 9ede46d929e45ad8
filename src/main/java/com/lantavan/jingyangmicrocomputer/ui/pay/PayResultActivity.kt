/*
 * Shows the outcome of paying for one order. goThis starts it with an order serial. On setup it
 * asks its view model for the paid amount and for a list of recommended goods, and fills the views
 * when the two LiveData fields emit. The amount line holds a tappable, underlined, bold, white
 * link that opens the points shop and closes this screen. Two buttons lead to the home page or the
 * order list.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.RrecommendedView
import com.lantavan.jingyangmicrocomputer.entity.rs.PayMoneyRs
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopGoldsBean
import com.lantavan.jingyangmicrocomputer.ui.order.MineOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.scoreshop.ScoreShopIndexActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PayResultActivity : MBaseActivity<PayResultVm>() {

    companion object {
        private const val ORDER_SN = "orderSn"
        /**
         * Puts the order serial into the intent under ORDER_SN, which initBundle reads back, then
         * starts the screen from the given context.
         */
        fun goThis(context: Context, orderSn: String) {
            with(Intent(context, PayResultActivity::class.java)) {
                putExtra(ORDER_SN, orderSn)
                context.startActivity(this)
            }
        }

    }

    /**
     * Order serial taken from the intent. It stays empty when the extra is missing, and that empty
     * value is still sent to getPayMoney.
     */
    private var mOrderSn = ""

    override fun initViewModel(): PayResultVm {
        return getViewModel()
    }

    /**
     * Reading the extra also fires both network loads, so the requests start as soon as the view
     * is set up.
     */
    override fun initView() {
        initBundle()
        setListener()
    }

    /**
     * The home button leaves this activity in place, while the order button also finishes it after
     * starting the order list.
     */
    private fun setListener() {
        findViewById<TextView>(R.id.tv_go_home).setOnClickListener {
            goNext(HomePageActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_go_order).setOnClickListener {
            goNext(MineOrderActivity::class.java)
            finish()
        }
    }

    private fun setViewData(item: PayMoneyRs) {
        findViewById<TextView>(R.id.tv_money_value).text = getPayStringFormat(item.order_amount)
        // ClickableSpan only gets taps when the TextView uses LinkMovementMethod, so without this
        // line the points-shop link would show but do nothing.
        findViewById<TextView>(R.id.tv_money_value).movementMethod = LinkMovementMethod.getInstance()

        // Appends the awarded points to the label's current text, not to a fixed template, so a
        // second emission would append the suffix again.
        findViewById<TextView>(R.id.tv_succes).text = findViewById<TextView>(R.id.tv_succes).text.toString() + " 积分+" + item.give_integral
    }


    /**
     * Offsets are counted back from the end of the string, so they stay correct whatever length
     * orderAmount has. With orderAmount "10" the string has 20 characters, ssStart is 13 and ssEnd
     * is 17, which covers the four link characters and leaves the next space and the last two
     * characters unstyled.
     */
    private fun getPayStringFormat(orderAmount: String): SpannableStringBuilder {
        val str = "实付${orderAmount}元,所获积分可在 积分商城 使用"
        // Span covers the "积分商城" link text before the trailing " 使用"
        val ssStart = str.length-7
        val ssEnd = str.length-3
        // All four spans share one exclusive range, so text inserted at either edge would not take
        // on the styling.
        return SpannableStringBuilder(str).apply {
            setSpan(UnderlineSpan(), ssStart, ssEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), ssStart, ssEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onGoScoreShop()
                    }
                },
                ssStart,
                ssEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                ssStart,
                ssEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }


    /**
     * Click target of the link. Like the order button, it finishes this screen after starting the
     * next one.
     */
    private fun onGoScoreShop() {
        goNext(ScoreShopIndexActivity::class.java)
        finish()
    }


    /**
     * Nothing loads here; both requests start from initBundle during initView.
     */
    override fun initData() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_result
    }

    private fun initBundle() {
        mOrderSn = intent.getStringExtra(ORDER_SN) ?: ""
        mViewModel.getPayMoney(mOrderSn)
        mViewModel.getGoods()
    }

    /**
     * LiveData hands its latest value to an observer when it becomes active, so results that
     * arrive before these observers are registered are still shown.
     */
    override fun startObserver() {
        mViewModel.payMoneyResult.observe(this, Observer {
            setViewData(it)
        })
        mViewModel.goodDatas.observe(this, Observer {
            // Wraps each goods entity in a ShopGoldsBean before passing the list to the
            // recommendation view.
            val mDatas = it.map { goodRs -> ShopGoldsBean(goodsRs = goodRs) }.toMutableList()
            findViewById<RrecommendedView>(R.id.recommed).updateData(mDatas)
        })

    }

    /**
     * Returns true for this screen; what the flag triggers is handled in MBaseActivity.
     */
    override fun isNeedGoHomePage(): Boolean {
        return true
    }

}
