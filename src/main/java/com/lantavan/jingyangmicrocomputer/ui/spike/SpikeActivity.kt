/*
 * Shows a list of flash-sale goods with a countdown header and a cart badge, all fed by MiaoShaVm
 * through LiveData observed in startObserver. initView wires the list and the cart icon, and
 * initData starts the first load; each miaoShaData result either replaces or extends the shared
 * item list. Tapping an item's buy button asks the view model for that item's details, and their
 * arrival opens the detail screen. The cart count from the view model drives a badge on the cart
 * icon.
 */
package com.lantavan.jingyangmicrocomputer.ui.spike

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.TimeView
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshCardEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.MiaoShaRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SeckillDetaillDataRs
import com.lantavan.jingyangmicrocomputer.ui.cart.CartIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MiaoShaMallInfoActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.ycbjie.ycreddotviewlib.YCRedDotView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SpikeActivity : MBaseActivity<MiaoShaVm>() {
    /**
     * Binds each MiaoShaRs.Item into item_activity_miaosha; only bt_buy is registered for child
     * clicks, from the activity.
     */
    class Adapter(
        val mDatas: MutableList<MiaoShaRs.Item>
    ) : BaseQuickAdapter<MiaoShaRs.Item, BaseViewHolder>(
        R.layout.item_activity_miaosha, mDatas
    ) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: MiaoShaRs.Item) {
            // The "already sold" percentage is a random value, not real data
            val randomInt = (0..99).random(Random)
            val tv_original_price = holder.getView<TextView>(R.id.tv_original_price)
            // The strike-through flag is OR'd into the existing paint flags, so the other flags
            // are kept.
            tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.setText(R.id.tv_good_title, item.goods_name)
                .setText(R.id.tv_original_price, item.ot_price.toBigDecimal().stripTrailingZeros().toPlainString())
                .setText(R.id.pb_label, "已抢$randomInt%")
            holder.getView<ProgressBar>(R.id.pb_miaosha).progress = randomInt

            ImageLoader.loadImgRoundedCorners(holder.getView(R.id.iv_good), item.goods_img, context.resources.getDimension(R.dimen.dp_12))
            holder.getView<TextView>(R.id.tv_price).setText(item.shop_price)

            // Because isValid is passed as the gone flag, a valid item hides the mask and an
            // invalid item shows it.
            holder.setGone(R.id.view_mask,item.isValid)
            val btBuy = holder.getView<Button>(R.id.bt_buy)
            // A disabled button gets no click, so only valid items can trigger getSkillDetails.
            btBuy.isEnabled=item.isValid
            btBuy.text = if (item.isValid) "抢" else "未开始"
        }
    }

    /**
     * The adapter holds this same list instance, so updateList mutates it in place and then
     * notifies the adapter.
     */
    val mDatas = mutableListOf<MiaoShaRs.Item>()
    val mAdapter = Adapter(mDatas)
    override fun getLayoutResId() = R.layout.activity_miaosha
    override fun initViewModel(): MiaoShaVm = getViewModel()

    override fun initView() {
        initRecyleView()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_shop).setOnClickListener {
            goNextNeedLogin(CartIndexActivity::class.java)
        }
    }

    private fun initRecyleView() {
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main), true)
        findViewById<RecyclerView>(R.id.ll_main).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.ll_main).adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.bt_buy)
        // The clicked item's id is sent as a string, and the result comes back later through the
        // seckillDetaill observer.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mViewModel.getSkillDetails((adapter.getItem(position) as MiaoShaRs.Item).id.toString())
        }
        setEmptyView(mAdapter, findViewById(R.id.ll_main), "暂无商品")
    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    private var ycRedDotView: YCRedDotView? = null
    /**
     * The badge view is built and attached to the cart icon only on the first call; later calls
     * just update the count.
     */
    private fun setShopCount(shopCount: Int) {
        if (ycRedDotView == null) {
            ycRedDotView = YCRedDotView(this)
            ycRedDotView?.setTargetView(findViewById(R.id.iv_shop))
            ycRedDotView?.setRedHotViewGravity(Gravity.END)
            ycRedDotView?.setBadgeMargin(0)
        }
        ycRedDotView?.setBadgeCount(shopCount)
    }

    override fun startObserver() {
        mViewModel.miaoShaData.observe(this) { rs ->
            updateList(rs)
        }
        mViewModel.seckillDetaill.observe(this) { rs: SeckillDetaillDataRs? ->
            if (rs != null) {
                MiaoShaMallInfoActivity.goInfo(this, rs.goods_id.toString(), rs)
                MobclickAgent.onEvent(this, "Activity_mall_time_time")
            }
        }
        mViewModel.cartNumber.observe(this) { setShopCount(it) }
    }

    private fun updateList(rs: MiaoShaRs) {
        updateTitle(rs.sub)
        // On the first page the old items are cleared; later pages are appended, so a refresh
        // replaces the list and loading more extends it.
        if (mViewModel.isFirstPage()) {
            mDatas.clear()
        }
        mDatas.addAll(rs.list.toList())
        mAdapter.notifyDataSetChanged()
    }

    private fun updateTitle(sub: MiaoShaRs.Sub) {
        findViewById<TextView>(R.id.tv_miaosha_label).setText(
            if (sub.status == "true")
                "距离本场结束还剩"
            else
                "距离活动开始"
        )
        // The countdown is restarted from sub.time on every data update, including appended pages.
        findViewById<TimeView>(R.id.timeview).setCountDown(sub.time)
    }

    private fun registerEventBus() {
        // Registering twice would make EventBus throw, hence the early return.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshCard(refreshCardEvent: RefreshCardEvent) {
        // When the event asks for a refresh, the list is reloaded via onRefresh on the main
        // thread.
        if (refreshCardEvent.isRefresh) {
            mViewModel.onRefresh()
        }
    }
}
