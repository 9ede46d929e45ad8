/*
 * Shows the shop tab of the home screen, made up of a banner, category shortcuts, a flash-sale
 * strip, a pharmacy list, a goods grid and a category tab bar. initView wires the views, listeners
 * and EventBus subscription. startObserver then binds each LiveData of ShopViewModule to the view
 * that shows it, so data flows from the view model into adapters backed by lists this fragment
 * owns. Paged lists are cleared only when the view model reports its first page, and later pages
 * are appended. Two copies of the category tab bar swap visibility while scrolling, and only the
 * visible one keeps a selection listener.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ckr.decoration.DividerGridItemDecoration
import com.google.android.material.tabs.TabLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.PriceView
import com.lantavan.jingyangmicrocomputer.common.TimeView
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshCardEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.CateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.entity.rs.MiaoShaRs
import com.lantavan.jingyangmicrocomputer.ui.cart.CartIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.home.homeSearch.HomeShopSearchActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHospitalAdapter
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.spike.SpikeActivity
import com.lantavan.jingyangmicrocomputer.ui.view.ExpandStaggeredManager
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.ycbjie.ycreddotviewlib.YCRedDotView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashMap

class ShopFragment : MBaseFragment<ShopViewModule>() {

    private var tvMain: TimeView? = null
    private var ycRedDotView: YCRedDotView? = null
    private val mShopDatas = ArrayList<ShopGoldsBean>()
    lateinit var mAdapter: ShopGoldAdapter


    private val mMiaoshaDatas:MutableList<MiaoShaRs.Item> = ArrayList()
    private val mMiaoshaAdapter =
        MiaoshaAdapter(
            mMiaoshaDatas
        )


    override fun initViewModel(): ShopViewModule {
        // viewModel() gives a lazy Koin delegate, and reading value resolves the instance right
        // away.
        return viewModel<ShopViewModule>().value
    }

    /**
     * Every step here looks views up with requireView, so this must run after the fragment's view
     * exists.
     */
    override fun initView() {
        initToolBar()
        initShopScroll()
        initRecycleView()
        initListener()

        setStackListener()
        registerEventBus()
    }

    // Once the main tab bar scrolls out of view, the second (sticky) tab bar takes over
    private fun setStackListener() {
        // The delay lets layout finish, so that tlMain.top is measured. If the view is gone by
        // then, no scroll listener is installed.
        Handler(Looper.getMainLooper()).postDelayed({
            if (view == null) return@postDelayed
            // The switch point is the main tab bar's top plus the dp_13 offset. For example, with
            // a top of 600 px and an offset of 39 px, the sticky bar appears once scrollY exceeds
            // 639.
            val mainTabLayoutHeight = requireView().findViewById<TabLayout>(R.id.tlMain).top + resources.getDimensionPixelOffset(R.dimen.dp_13)
            var nowScrollY = 0
            requireView().findViewById<NestedScrollView>(R.id.scroll_main)
                .setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    nowScrollY = requireView().findViewById<NestedScrollView>(R.id.scroll_main).scrollY
                    if (nowScrollY > mainTabLayoutHeight) {
                        // Returning when the state is unchanged means the bars and listeners are
                        // swapped only on a transition, not on every scroll tick.
                        if (mStackStatus == StackStatus.SecondTabLayout) return@OnScrollChangeListener
                        mStackStatus = StackStatus.SecondTabLayout
                        requireView().findViewById<TabLayout>(R.id.tlSecond).visibility = View.VISIBLE
                        requireView().findViewById<TabLayout>(R.id.tlMain).visibility = View.GONE
                        setTablayoutSelectListener()
                    } else {
                        if (mStackStatus == StackStatus.MainTabLayout) return@OnScrollChangeListener
                        mStackStatus = StackStatus.MainTabLayout
                        requireView().findViewById<TabLayout>(R.id.tlSecond).visibility = View.GONE
                        requireView().findViewById<TabLayout>(R.id.tlMain).visibility = View.VISIBLE
                        setTablayoutSelectListener()
                    }
                })
        }, 1000L)
    }

    /**
     * Starts as MainTabLayout, and setTablayoutSelectListener reads it to decide which bar gets
     * the selection listener.
     */
    var mStackStatus = StackStatus.MainTabLayout

    enum class StackStatus(status: Int) {
        MainTabLayout(0), SecondTabLayout(1)
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_cart).setOnClickListener {
            val ctx = requireContext()
            // The cart opens only from the callback passed to checkLoginStatusAndAutoLogin.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(ctx) {
                val intent = Intent(context, CartIndexActivity::class.java)
                startActivity(intent)
            }

        }
        requireView().findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val intent = Intent(context, HomeShopSearchActivity::class.java)
            startActivity(intent)
        }

    }

    private fun initRecycleView() {


        // The divider is built for 2 spans to match the two-column staggered manager from
        // getGridLayoutManager.
        val builder = DividerGridItemDecoration.Builder(context, 2)
        builder.setDivider(R.drawable.shape_line_white)
        val itemDecoration = builder.build()
        requireView().findViewById<RecyclerView>(R.id.rv_main).addItemDecoration(itemDecoration)



        requireView().findViewById<RecyclerView>(R.id.rv_main).layoutManager = getGridLayoutManager()
        // The adapter keeps mShopDatas as its data. onResultShopGolds mutates that same list and
        // then notifies, so the list object must not be replaced.
        mAdapter = ShopGoldAdapter(true, mShopDatas)
        requireView().findViewById<RecyclerView>(R.id.rv_main).adapter = mAdapter


        mAdapter.setOnItemClickListener { adapter, _, i ->
            context?.let {
                MallInfoActivity.goInfo(
                    it, (adapter.getItem(i) as ShopGoldsBean).goodsRs.goods_id.toString()
                )
                MobclickAgent.onEventObject(
                    requireContext(),
                    "Activity_mall_main",
                    HashMap<String, Any>().also {
                        // This expects mainTypes to already hold categories and tableIndex to be a
                        // valid index into them. A null value throws here.
                        it["category_name"] = mViewModel.mainTypes.value!![mViewModel.tableIndex].name
                        it["id"] = (adapter.getItem(i) as ShopGoldsBean).goodsRs.goods_id
                    })
            }

        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_main).setOnRefreshListener {
            mViewModel.onRefresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_main).setOnLoadMoreListener {
            mViewModel.onLoad()
        }

        // The refresh layout is handed to the view model along with true.
        mViewModel.setSmartLayout(requireView().findViewById<SmartRefreshLayout>(R.id.srl_main), true)
    }

    private fun getGridLayoutManager(): StaggeredGridLayoutManager {
        val layoutManager = ExpandStaggeredManager(
            2, StaggeredGridLayoutManager.VERTICAL
        )





        // This mode lets the manager move items between the two columns to close gaps left when
        // item heights change.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        return layoutManager
    }

    /**
     * 设置购物车数量
     * @param number Int
     */
    private fun setShopCount(number: Int) {
        // The badge view is created once, on the first count, and attached to the cart icon. Later
        // counts only update the number.
        if (ycRedDotView == null) {
            ycRedDotView = YCRedDotView(requireContext())
            ycRedDotView!!.setTargetView(requireView().findViewById<ImageView>(R.id.iv_cart))
            ycRedDotView!!.setRedHotViewGravity(Gravity.END)
            ycRedDotView!!.setBadgeMargin(0)
        }
        ycRedDotView!!.setBadgeCount(number)
    }

    private fun initShopTypes(data: Array<ShopTopTypeBean>) {


        // The listener is set again on every topTypes emission, and each new one replaces the
        // previous.
        requireView().findViewById<View>(R.id.include_miaosha).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    SpikeActivity::class.java
                )
            )
            MobclickAgent.onEvent(requireContext(), "Activity_mall_time")
        }

        // Clearing first means a second emission rebuilds the row instead of appending duplicate
        // shortcuts.
        requireView().findViewById<LinearLayout>(R.id.ll_shop_types).removeAllViews()
        data.forEachIndexed { index, beans ->
            val header =
                LayoutInflater.from(context).inflate(R.layout.item_shop_type, null)
            val ivHead = header!!.findViewById<ImageView>(R.id.iv_item_head)
            ivHead.setImageResource(beans.image)
            val tvHead = header.findViewById<TextView>(R.id.tv_item_head)
            tvHead.text = beans.title
            header.setOnClickListener {
                // The background image is picked by the shortcut's position. For example, the item
                // at index 2 gets the third image, and only indexes 0 to 4 have an entry.
                val imgs = arrayOf(
                    R.mipmap.image_background_jingzhuibaojian,
                    R.mipmap.image_background_yaozhuibaojian,
                    R.mipmap.image_background_anmobaojian,
                    R.mipmap.image_background_jiankangyangsheng,
                    R.mipmap.image_background_jianfeiyangsheng
                )
                context?.let {
                    ShopListActivity.goThis(
                        it,
                        beans.id,
                        beans.title,
                        imgs[index]
                    )
                }
            }
            // A width of 0 with weight 1 gives every shortcut an equal share of the row. With five
            // types, each gets one fifth.
            val params =
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
            requireView().findViewById<LinearLayout>(R.id.ll_shop_types).addView(header, params)
        }
    }

    override fun initData() {
        mViewModel.init()
    }


    override fun startObserver() {
        // Each observer is tied to the fragment's lifecycle through this, so updates arrive only
        // while it is active.
        mViewModel.topTypes.observe(this) {
            initShopTypes(it)
        }
        mViewModel.mainTypes.observe(this) {
            initMainTypes(it)
        }

        mViewModel.shopGold.observe(this) {
            if (it != null)
                onResultShopGolds(it)
        }

        mViewModel.shopMiaosha.observe(this){
            if (it != null)
                onResultMiaoShaGolds(it)
        }

        mViewModel.slides.observe(
            this
        ) {
            it?.let {
                setBanner(it)
            }
        }
        mViewModel.detaill.observe(this) {
            // The stored value is used later as the referer when the hospital web page opens. A
            // null or empty URL is stored as an empty string.
            referer = if (!it.wx_pay_notify_url.isNullOrEmpty()) {
                it.wx_pay_notify_url
            } else {
                ""
            }
        }

        mViewModel.HospitalDetaill.observe(this) {
            val hospitalDetaill =
                mViewModel.HospitalDetaill.value.toString()
            // The web page gets the detail value as text plus whatever referer the last detaill
            // emission stored.
            InterNetHospitalWebActivity.goThis(
                activity!!,
                hospitalDetaill,
                referer
            )
        }

        mViewModel.cartNumber.observe(this) {
            setShopCount(it)
        }

        mViewModel.hospitalList.observe(this){
            // A null or empty emission leaves the pharmacy section and its list as they were.
            if (!it.isNullOrEmpty()){
                requireView().findViewById<View>(R.id.include_yaofang).visibility = View.VISIBLE
                // Page one replaces the list, and later pages append to it.
                if (mViewModel.isFirstPage()){
                    mHDatas.clear()
                }
                mHDatas.addAll(it)
                mHAdapter.notifyDataSetChanged()
                // Each emission reassigns the layout manager, the adapter and the click listener
                // for rv_yaofang.
                setYaofangList(it)
            }
        }
    }

    private fun onResultMiaoShaGolds(goods: MiaoShaRs) {
        requireView().findViewById<View>(R.id.include_miaosha).visibility = View.VISIBLE
        setMiaoshaTitle(goods.sub)
        setMiaoshaList(goods.list)
    }

    private fun setMiaoshaList(list: List<MiaoShaRs.Item>?) {
        // An empty or null list keeps the previously shown items rather than clearing them.
        if (!list.isNullOrEmpty()){
            mMiaoshaDatas.clear()
            // Only the first three items are kept, one per column of the 3-span grid below. Five
            // items become three.
            mMiaoshaDatas.addAll(list.take(3))
        }

        requireView().findViewById<RecyclerView>(R.id.rv_miaosha).layoutManager = GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_miaosha).adapter = mMiaoshaAdapter
        mMiaoshaAdapter.setOnItemClickListener { _, _, _ ->
            startActivity(Intent(context, SpikeActivity::class.java))
        }
    }

    /**
     * This is the backing list of mHAdapter. The hospitalList observer and the click handler in
     * setYaofangList both read and mutate it in place.
     */
    val mHDatas:MutableList<InternetHospitalListRs.Item> = ArrayList()

    val mHAdapter = InternetHospitalAdapter(
        mHDatas
    )

    private fun setYaofangList(list: List<InternetHospitalListRs.Item>?) {
        requireView().findViewById<RecyclerView>(R.id.rv_yaofang).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_yaofang).adapter = mHAdapter
                mHAdapter.setOnItemClickListener { adapter, view, position ->
                    MobclickAgent.onEvent(requireContext(), "Activity_buying_medicine")
                    // The position indexes mHDatas, which is the adapter's own data, so the
                    // clicked row and the item read here match.
                    val id: Int = mHDatas[position].id
                    // A sign of 1 sends the id to initHospitalList in the view model. Any other
                    // value opens the hospital info screen with the id as text.
                    if (mHDatas[position].sign == 1) {

                        mViewModel.initHospitalList(id)

                    }else{
                        HospitalInfoActivity.goThis(
                            activity!!,
                            mHDatas[position].id.toString()
                        )
                    }

                }
    }

    private fun setMiaoshaTitle(sub: MiaoShaRs.Sub) {
        // The status is compared with the literal string "true". Any other value, including null,
        // shows the "until start" label.
        requireView().findViewById<TextView>(R.id.tv_label).text = if (sub.status == "true") "距离活动结束" else "距离活动开始"
        // The countdown is driven by sub.time, whose meaning is left to TimeView.
        requireView().findViewById<TimeView>(R.id.timeview).setCountDown(sub.time)

    }

    private fun onResultShopGolds(datas: Array<GoodsRs>) {
        // Page one replaces the grid contents, and later pages append, so load-more adds rows
        // below the existing ones.
        if (mViewModel.isFirstPage()){
            mShopDatas.clear()
        }
        // Each GoodsRs is wrapped in a ShopGoldsBean in the same order, so adapter positions
        // follow the server order.
        mShopDatas.addAll(datas.toList().map {
            ShopGoldsBean(it)
        })
        mAdapter.notifyDataSetChanged()
    }

    /**
     * This holds the wx_pay_notify_url from the last detaill emission, or an empty string. It is
     * passed as the referer to InterNetHospitalWebActivity.
     */
    var referer = ""
    private fun setBanner(slides: List<Item>) {
        // map keeps the order of slides, so banner position N shows slides[N]. The click handler
        // relies on this when it reads slides[position].
        val bannerBeans = slides.map { it.image }
        val banner =
            requireView().findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner_shop)
        // Binding the banner to the fragment lifecycle lets the library start and stop autoplay
        // with it.
        banner.addBannerLifecycleObserver(this)
        banner.setAdapter(object : BannerImageAdapter<String>(bannerBeans) {
            override fun onBindView(
                holder: BannerImageHolder, data: String?, position: Int, size: Int
            ) {
                // FIT_XY stretches each image to fill the banner and ignores its aspect ratio.
                holder.imageView!!.scaleType = ImageView.ScaleType.FIT_XY
                ImageLoader.loadImg(
                    holder.imageView!!,
                    data!!,
                    R.drawable.ic_banner_default_error
                )
            }
        })

        banner.setOnBannerListener { data, position ->
            MobclickAgent.onEvent(requireContext(), "Activity_buying_medicine")
            val link = slides[position].url
            // A null or empty url makes the click do nothing apart from the analytics event above.
            if (TextUtils.isEmpty(link)) {
                return@setOnBannerListener
            }
            // A link of the form "outlink-12" yields id 12; "outlink" with no id does nothing. The
            // part after the first dash must parse as an Int, or toInt throws. Any other link opens
            // the goods page using `more`.
            val split = link!!.split("-")
            if (split[0] == "outlink") {
                val id = split.getOrNull(1)?.toInt() ?: return@setOnBannerListener
                mViewModel.initHospitalList(id)

            }else{
                // Non-outlink banners open the goods page with the slide's more value converted to
                // text.
                MallInfoActivity.goInfo(
                    requireContext(), slides[position].more.toString()
                )

                MobclickAgent.onEventObject(context, "Activity_mall_banner",
                    HashMap<String, Any>().also {
                        it["banner"] = position
                    }
                )
            }
        }
        // A new indicator is created each time slides emit.
        banner.indicator = RectangleIndicator(requireContext())
    }

    private fun initMainTypes(data: Array<CateRs>) {
        // Both bars get identical tabs, so a tab's index means the same category in either bar.
        // The listeners depend on this to mirror the selection.
        setTabLayout(data, requireView().findViewById<TabLayout>(R.id.tlMain))
        setTabLayout(data, requireView().findViewById<TabLayout>(R.id.tlSecond))
        setTablayoutSelectListener()
    }

    private fun setTabLayout(data: Array<CateRs>, tabLayout: TabLayout) {
        // Removing the old tabs first keeps a repeated mainTypes emission from doubling the tab
        // list.
        tabLayout.removeAllTabs()
        data.forEachIndexed { index, rs ->
            val newTab = tabLayout.newTab()
            newTab.text = rs.name
            // The index stored as the tag is what onTabSelected later casts back to an Int and
            // sends to onChangeTab.
            newTab.tag = index
            tabLayout.addTab(newTab)
        }
    }

    private fun setTablayoutSelectListener() {
        if (mStackStatus == StackStatus.MainTabLayout) {
            // The hidden bar's listeners are cleared, so the mirroring select() below does not
            // fire a second onChangeTab for the same tap.
            requireView().findViewById<TabLayout>(R.id.tlSecond).clearOnTabSelectedListeners()
            requireView().findViewById<TabLayout>(R.id.tlMain).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    val index = p0?.tag as Int
                    // The hidden bar follows the selection, so it already shows the right tab when
                    // the scroll swaps it in.
                    requireView().findViewById<TabLayout>(R.id.tlSecond).getTabAt(index)?.select()
                    mViewModel.onChangeTab(index)

                    MobclickAgent.onEventObject(
                        requireContext(),
                        "Activity_mall_category",
                        HashMap<String, Any>().also {
                            it["category_name"] = p0?.text.toString()
                        })
                }

                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                }
            })
        } else if (mStackStatus == StackStatus.SecondTabLayout) {
            // This is the same arrangement with the roles reversed: the main bar is silenced while
            // the sticky bar handles taps and mirrors them back to it.
            requireView().findViewById<TabLayout>(R.id.tlMain).clearOnTabSelectedListeners()
            requireView().findViewById<TabLayout>(R.id.tlSecond).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    val index = p0?.tag as Int
                    requireView().findViewById<TabLayout>(R.id.tlMain).getTabAt(index)?.select()
                    mViewModel.onChangeTab(index)
                    MobclickAgent.onEventObject(
                        requireContext(),
                        "Activity_mall_category",
                        HashMap<String, Any>().also {
                            it["category_name"] = p0?.text.toString()
                        })
                }

                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                }
            })
        }
    }

    private fun initShopScroll() {

    }

    private fun initToolBar() {

    }

    companion object {
        fun newInstance(): ShopFragment {
            return ShopFragment();
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_shop_new
    }

    private fun registerEventBus() {
        // Registering the same subscriber twice makes EventBus throw, so an existing registration
        // is left as is.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    fun unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshCard(refreshCardEvent: RefreshCardEvent) {
        // Events with isRefresh false are ignored. True events reload through the same onRefresh
        // used by pull-to-refresh.
        if (refreshCardEvent.isRefresh) {
                mViewModel.onRefresh()
        }
    }

    /**
     * As a nested class, not an inner one, it holds no reference to the fragment and works only on
     * the list it is given.
     */
    class MiaoshaAdapter(
        mDatas: MutableList<MiaoShaRs.Item>
    ) : BaseQuickAdapter<MiaoShaRs.Item, BaseViewHolder>(
        R.layout.item_miaosha, mDatas
    ) {

        override fun convert(holder: BaseViewHolder, item: MiaoShaRs.Item) {
            with(holder) {
                // getDimension returns the dp_12 dimension in pixels, which is used as the corner
                // radius.
                ImageLoader.loadImgRoundedCorners(getView<ImageView>(R.id.iv_head_img), item.goods_img, context.resources.getDimension(
                    R.dimen.dp_12))
                getView<PriceView>(R.id.price).setPrice(item.shop_price)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with registerEventBus in initView. The isRegistered check makes it a no-op if
        // registration never happened.
        unRegisterEventBus()
    }
}
