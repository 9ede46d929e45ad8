/*
 * Shows a paged list of goods for one shop category, with a banner and a cart-count badge. goThis
 * stores the id, title and banner resource in companion fields before starting the screen, and
 * initView and initData read them from there, so each new goThis call replaces the values every
 * instance sees. initData hands the refresh layout and id to ShopListVM and starts a refresh. The
 * view model's goodList and cartNumber LiveData then drive setListData and setShopCount.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshCardEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.ui.cart.CartIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.ycbjie.ycreddotviewlib.YCRedDotView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Description: 购物页面
 */
class ShopListActivity : MBaseActivity<ShopListVM>() {

    companion object {
        var mId = ""
        var mName = ""
        var mBackSource = 0
        /**
         * These must be set before startActivity, since the new instance reads them in initView
         * and initData.
         */
        fun goThis(context: Context, id: String, name: String, backSource: Int) {
            mId = id
            mName = name
            mBackSource = backSource
            context.startActivity(Intent(context, ShopListActivity::class.java))
        }
    }

    override fun initViewModel(): ShopListVM = viewModel<ShopListVM>().value

    override fun getLayoutResId() = R.layout.activity_shop_list

    val mList: MutableList<GoodsRs> = mutableListOf()

    override fun initView() {
        setToolbarText(mName)
        // The banner image is the drawable resource id passed as backSource.
        findViewById<ImageView>(R.id.iv_banner).setImageResource(mBackSource)
        setListener()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_go_cart).setOnClickListener {
            goNextNeedLogin(CartIndexActivity::class.java)
        }
    }


    override fun initData() {
        mViewModel.setSmartLayout(findViewById<SmartRefreshLayout>(R.id.srl_main), true)
        // The id must be set before onRefresh so the first request asks for this category.
        mViewModel.init(mId, mName)
        mViewModel.onRefresh()
    }

    private var ycRedDotView: YCRedDotView? = null

    override fun startObserver() {
        mViewModel.goodList.observe(this, {
            setListData(it)
        })


        mViewModel.cartNumber.observe(this, {
            setShopCount(it)
        })
    }

    private fun setListData(list: List<GoodsRs>) {
        // On the first page the list is replaced, otherwise the page is appended: a 10-item page 1
        // then a 10-item page 2 leaves 20 items.
        if (mViewModel.isFirstPage()) mList.clear()
        mList.addAll(list)
        // The adapter and RecyclerView setup happen only on the first delivery, and later
        // deliveries just notify the existing adapter.
        if (mAdapter == null) {
            initAdapter()
        }
        mAdapter?.notifyDataSetChanged()

    }

    var mAdapter: GoodsAdapter? = null


    private fun initAdapter() {
        mAdapter = GoodsAdapter(mList)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = LinearLayoutManager(this)
        val decoration = SpacesItemDecoration(this)
        decoration.setParam(R.color.divider_color_2, decoration.dip2px(0.5f), 16f, 16f)
        findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter
        // The position indexes mList, so the goods id opened and logged is the one for the tapped
        // row.
        mAdapter!!.setOnItemClickListener { _, _, position ->
            MallInfoActivity.goInfo(this, "${mList[position].goods_id}")
            val map: MutableMap<String, Any> = HashMap()
            map["click_type"] = "${mList[position].goods_id}"
            map["mall_id"] = "${mList[position].goods_id}"
            MobclickAgent.onEventObject(this, "Activity_mall_details", map)

        }
    }

    private fun setShopCount(count: Int) {
        // The badge view is created and attached to the cart icon once, and each later count only
        // updates its number.
        if (ycRedDotView == null) {
            ycRedDotView = YCRedDotView(this)
            ycRedDotView?.setTargetView(findViewById<ImageView>(R.id.iv_go_cart))
            ycRedDotView?.setRedHotViewGravity(Gravity.END)
            ycRedDotView?.setBadgeMargin(0)
        }
        ycRedDotView?.setBadgeCount(count)
    }

    private fun registerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            return
        } else {
            EventBus.getDefault().register(this)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshCard(refreshCardEvent: RefreshCardEvent) {
        // Only events with isRefresh set reload, and this re-runs the whole initData sequence from
        // the first page.
        if (refreshCardEvent.isRefresh)
            initData()
    }

}
