/*
 * Shows one points-shop item and lets the user redeem it. goThis passes the goods id; initView
 * hands it to the view model and wires the image list and redeem button; initData starts the
 * request. The observers then fill in the user's points and the goods view. setGoodInfoView
 * refills the images, loads the HTML description and enables the button only when the user has
 * enough points; a click then opens ScorePayActivity with the item and logs an analytics event.
 */
package com.lantavan.jingyangmicrocomputer.ui.scoreshop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsInfoRs
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.umeng.analytics.MobclickAgent

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 积分商品详情
 * Photos, name, points price, the user's points and the description, with the redeem button
 * that leads to the exchange order (ScorePayActivity).
 */
class ScoreShopInfoActivity : MBaseActivity<ScoreShopInfoVm>() {
    companion object {
        private const val PARAM_GOODS_ID = "paramGoodsId"

        fun goThis(context: Context, id: String) {
            val intent = Intent(context, ScoreShopInfoActivity::class.java)
            intent.putExtra(PARAM_GOODS_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * Refilled in place by setGoodInfoView, which then notifies the adapter built on it.
     */
    private val mImgDatas = mutableListOf<String>()
    private val mImgAdapter = ScoreInfoImageAdapter(mImgDatas)

    override fun getLayoutResId(): Int {
        return R.layout.activity_score_shop_info
    }

    override fun initViewModel(): ScoreShopInfoVm {
        return viewModel<ScoreShopInfoVm>().value
    }

    override fun initView() {
        setToolbarText("商品详情")
        // The id must reach the view model before startRequest reads it.
        mViewModel.mGoodId = intent.getStringExtra(PARAM_GOODS_ID) ?: ""
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_img).adapter = mImgAdapter
        findViewById<Button>(R.id.bt_submit).setOnClickListener {
            // Nothing happens until the goods info has arrived.
            mViewModel.goodInfoResult.value?.let { goScoreGoodOrder(it) }
        }
    }

    override fun initData() {
        mViewModel.startRequest()
    }

    @SuppressLint("SetTextI18n")
    override fun startObserver() {
        mViewModel.userScoreResult.observe(this) {
            findViewById<TextView>(R.id.tv_score).text = "我的积分：$it"
        }
        mViewModel.goodInfoResult.observe(this) {
            if (it != null) {
                setGoodInfoView(it)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setGoodInfoView(info: ScoreGoodsInfoRs) {
        findViewById<TextView>(R.id.tv_goods_name).text = info.goods_name
        findViewById<TextView>(R.id.tv_score_value).text = "${info.integral}积分"
        mImgDatas.clear()
        mImgDatas.addAll(info.photo)
        mImgAdapter.notifyDataSetChanged()
        // With a null base URL the HTML loads as about:blank, so relative links in good_desc have
        // no host to resolve against.
        findViewById<WebView>(R.id.wv_main).loadDataWithBaseURL(null, info.good_desc, "text/html", "utf-8", null)
        // The user's points were stored by the points request that runs before this one; the rule
        // is the one ScoreGoodsItem.checkIsMatch applies on the list screens.
        val button = findViewById<Button>(R.id.bt_submit)
        // Equal counts pass: with 300 points and integral 300 the button reads 立即兑换 and is
        // enabled; with 299 it reads 积分不足 and is disabled.
        if (UserState.getScoreNum() >= info.integral) {
            button.text = "立即兑换"
            button.isEnabled = true
        } else {
            button.text = "积分不足"
            button.isEnabled = false
        }
    }

    private fun goScoreGoodOrder(info: ScoreGoodsInfoRs) {
        // The detail response is converted to the item type that ScorePayActivity takes.
        ScorePayActivity.goThis(mContext, info.toScoreGoodsItem())
        MobclickAgent.onEvent(this, "Activity_mine_score_buy")
    }
}
