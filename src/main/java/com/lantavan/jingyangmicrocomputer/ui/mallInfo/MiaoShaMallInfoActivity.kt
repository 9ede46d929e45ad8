/*
 * Shows a flash-sale product page: it reads a product id and a serializable seckill record from
 * the launch Intent, hands the id to MallInfoVM, and renders whatever the view model's LiveData
 * publishes (header info, banner, SKU, address, HTML description, recommended goods, comments and
 * comment tags). When a seckill record is present, its ot_price and shop_price overwrite the
 * prices on the goods object and on every SKU chosen for display. The page is one NestedScrollView
 * with three stacked sections (ll_main, cl_detail, then comments); the scroll offset decides which
 * toolbar is visible and which tab is checked, and each tab scrolls back to its section's offset.
 * Buying and adding to the cart go through ShopInfoModelDialogFragment, whose callback calls
 * buyGoods or addCart; the buyResModels observer then opens PayOrderActivity. initView runs
 * initIntent first, so mViewModel.mallId is set before getGoods is requested.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseShareActivity
import com.lantavan.jingyangmicrocomputer.common.MyIndicator
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.common.TagViews
import com.lantavan.jingyangmicrocomputer.common.video.VideoDetailBannerView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentEvaluateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SeckillDetaillDataRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SkuRs
import com.lantavan.jingyangmicrocomputer.entity.temp.VideoCacheBean
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.cart.CartIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressActivity
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopGoldsBean
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelChooseDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.ui.pay.PayOrderActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.PublicVideoShowActivity
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.video.SwitchUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ycbjie.ycreddotviewlib.YCRedDotView
import com.youth.banner.listener.OnPageChangeListener

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_mall_info.*

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements ShopInfoModelDialogFragment.Listener so the purchase dialog reports the chosen spec
 * through onItemListener and its close through onDismiss.
 */
class MiaoShaMallInfoActivity : MBaseShareActivity<MallInfoVM>(), ShopInfoModelDialogFragment.Listener {

    companion object {
        private const val keyMallId = "JUMP_KEY_ORDER_ID"
        private const val seckillDetaillDataRs = "Seckill_Detaill_DataRs"

        /**
         * Starts the page with both extras. The seckill record is later read back with
         * getSerializableExtra, so SeckillDetaillDataRs has to be Serializable for this putExtra
         * overload to be chosen.
         */
        fun goInfo(context: Context, mallId: String, seckillDetaillData: SeckillDetaillDataRs) {
            val intent = Intent(context, MiaoShaMallInfoActivity::class.java)
            intent.putExtra(keyMallId, mallId)
            intent.putExtra(seckillDetaillDataRs, seckillDetaillData)
            context.startActivity(intent)
        }
    }

    /**
     * Buy is 0 and cart is TRADE_TYPE_CART (1); the dialog hands the same value back to
     * onItemListener, which compares it against this field.
     */
    private var TRADE_TYPE_BUY = 0
    lateinit var fragments: Array<Fragment>
    /**
     * Set by goDetail when the banner video opens full screen; onResume clears it and resumes
     * playback once.
     */
    var isPause = false
    lateinit var mAdapter: MallInfoCommentAdapter
    /**
     * Player from the banner item last passed to goDetail; it stays null until a banner video is
     * tapped.
     */
    private var mVideoPlay: VideoDetailBannerView? = null

    private lateinit var mallId: String
    /**
     * Assigned only by initInfoModel after mallSku emits. showModelView checks isInitialized
     * before reading it.
     */
    private lateinit var sku: SkuRs.Sku
    private var seckillDetaillData: SeckillDetaillDataRs? = null
    lateinit var shopInfoModelChooseDialogFragment: ShopInfoModelChooseDialogFragment
    private lateinit var shopInfoModelDialogFragment: ShopInfoModelDialogFragment

    override fun getLayoutResId(): Int = R.layout.activity_mall_info

    override fun initViewModel(): MallInfoVM = viewModel<MallInfoVM>().value

    override fun initView() {
        super.initView()
        initIntent()
        initMainView()
        initDetailView()
        initCommentContractView()
        initButton()
        initListener()
        setToolBarStateAbout()
    }

    private fun setToolBarStateAbout() {
        // Toolbar height in pixels; it is the unit for every threshold and jump offset below.
        val toolbarHeight = mContext.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        nsv_main.setOnScrollChangeListener(View.OnScrollChangeListener { view: View,
                                             _: Int,
                                             _: Int,
                                             _: Int,
                                             _: Int ->
            val mainHeight = ll_main.height
            val detailHeight = cl_detail.height
            // Example with toolbarHeight 150: at scrollY 200 the solid toolbar tb_main replaces
            // the transparent title bar ll_title, and at 100 the title bar returns.
            if (abs(view.scrollY) > toolbarHeight) {
                ll_title.visibility = View.GONE
                tb_main.visibility = View.VISIBLE
            } else {
                tb_main.visibility = View.GONE
                ll_title.visibility = View.VISIBLE
            }
            // Tabs switch two toolbar heights before a section reaches the top. Example:
            // mainHeight 2000, detailHeight 3000, toolbar 150. Past 4700 the comment tab is
            // checked, past 1700 the detail tab, and otherwise the product tab. Heights are read
            // on each scroll, so sections that grow after loading still give correct offsets.
            if (view.scrollY > (mainHeight + detailHeight) - 2 * toolbarHeight) {
                setToolBarToComment()
            } else {
                if (view.scrollY > mainHeight - 2 * toolbarHeight) {
                    setToolBarToDetail()
                } else {
                    setToolBarToMain()
                }
            }
        })
        rb_mall.setOnClickListener {
            nsv_main.scrollY = 0
            rb_mall.isChecked = true
        }
        rb_info.setOnClickListener {
            // Places the detail section one toolbar height below the top. That offset is past the
            // detail threshold, so the scroll listener then checks rb_info as well.
            nsv_main.scrollY = ll_main.height - toolbarHeight
        }
        rb_comment.setOnClickListener {
            nsv_main.scrollY = ll_main.height + cl_detail.height - toolbarHeight
        }
    }

    private fun setToolBarToMain() {
        rb_mall.isChecked = true
    }

    private fun setToolBarToDetail() {
        rb_info.isChecked = true
    }

    private fun setToolBarToComment() {
        rb_comment.isChecked = true
    }

    private fun initCommentContractView() {
        initRecycleView()

    }

    private fun initRecycleView() {
        mViewModel.setSmartLayout(srl_main, true, false)
        rv_main_comment.layoutManager = LinearLayoutManager(mContext)
        rv_main_comment.setOnTouchListener { _, _ -> false }
        // The adapter holds the same mDatas list that startCommentObserver clears and fills.
        // mDatas is initialised when the object is built, so it already exists when initView runs.
        mAdapter = MallInfoCommentAdapter(mDatas)
        val decoration = SpacesItemDecoration(mContext)
        // Divider in divider_color_2, half a dip thick, with 16 on each side.
        decoration.setParam(R.color.divider_color_2, decoration.dip2px(0.5f), 16f, 16f)
        rv_main_comment.addItemDecoration(decoration)
        rv_main_comment.adapter = mAdapter
        // The inflated empty layout is shown while mDatas has no items; its text is replaced with
        // a no-comments message.
        mAdapter.setEmptyView(
            LayoutInflater.from(mContext).inflate(
                R.layout.empty_order,
                rv_main_comment, false
            ).apply {
                findViewById<TextView>(R.id.tv_text).text = "暂无评论"
            })
        rv_main_comment.setOnTouchListener { _, _ ->
            false
        }
    }

    private fun initDetailView() {
        initWebView()
        mViewModel.getGoods()
    }

    private fun initWebView() {
        val settings = wv_main.settings
        // JavaScript and DOM storage are enabled for the product description HTML loaded in
        // setWebView.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true //开启DOM storage 缓存

        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        // Reuses the WebViewClient from MallInfoDetailsFragment and gives it this WebView.
        wv_main.webViewClient = MallInfoDetailsFragment.MyWebViewClient(wv_main)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
    }


    private fun initMainView() {
        tv_address.setOnClickListener {
            UserAddressActivity.goSelecte(this)
        }
        ll_change_model.setOnClickListener {
            showModelView()
        }
        // Jumps to the comment section, at the same offset the comment tab uses.
        bt_more.setOnClickListener {
            onChangeComment()
        }
        iv_translate_share.setOnClickListener { v ->
            DialogHelper.showShareView(
                mContext, getShareUrl(), getShareTitle(), getShareMsg(),
                "商品分享"
            )
        }
    }

    /**
     * Shows the first SKU by default. With an empty list, sku stays uninitialised and
     * showModelView shows its error toast instead of opening.
     */
    private fun initInfoModel(skuRs: SkuRs) {
        if (skuRs.sku_list.isNotEmpty()) {
            initInfoModel(skuRs.sku_list[0])
        }
    }

    /**
     * Seckill prices are written into the Sku object itself. Objects taken from mallSku's list
     * keep the overridden prices when they are selected again.
     */
    private fun initInfoModel(selectedSku: SkuRs.Sku) {
        seckillDetaillData?.let {
            selectedSku.market_price = it.ot_price
            selectedSku.price = it.shop_price
        }
        this.sku = selectedSku
        tv_model.text = selectedSku.itemName
        tv_mall_price.setPrice(selectedSku.price)
        tv_market_price.text = selectedSku.market_price
        // OR keeps the paint's existing flags and adds strike-through, so the market price appears
        // crossed out.
        tv_market_price.paint.flags = tv_market_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun showModelView() {
        val models = mViewModel.allModels.value
        // Needs both the model list and an already displayed SKU, because the dialog is opened
        // with sku.sku_id as the current selection.
        if (models == null || !::sku.isInitialized) {
            showToastText("商品规格型号错误")
            return
        }
        // A new dialog is built each time. Its callbacks go to mModelListener, which switches the
        // displayed SKU and does not buy.
        shopInfoModelChooseDialogFragment =
            ShopInfoModelChooseDialogFragment(
                models,
                sku.sku_id, mModelListener
            )
        shopInfoModelChooseDialogFragment.show(supportFragmentManager, "")
    }

    private fun initListener() {
        ll_shop.setOnClickListener {
            // The cart screen opens through goNextNeedLogin rather than a plain startActivity.
            goNextNeedLogin(CartIndexActivity::class.java)
        }
        ll_go_service.setOnClickListener {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext) {
            }
        }
        iv_back.setOnClickListener { finish() }
        iv_translate_back.setOnClickListener { finish() }
    }

    private fun initButton() {
        btBuy.setOnClickListener { showModelDialog(TRADE_TYPE_BUY) }
        btAppend.setOnClickListener { showModelDialog(TRADE_TYPE_CART) }
    }


    private fun initIntent() {
        // A missing id becomes an empty string, which is then passed to the view model as is.
        mallId = intent.getStringExtra(keyMallId) ?: ""
        // The cast is to a nullable type, so a missing extra gives null and the seckill price
        // overrides are skipped.
        seckillDetaillData = intent.getSerializableExtra(
            seckillDetaillDataRs
        ) as SeckillDetaillDataRs?
        mViewModel.mallId = mallId
    }

    override fun initData() {
        mViewModel.startRequest()
    }

    /**
     * One-shot skip flag: when it is false, the next onResume skips the getCard call and sets it
     * back to true.
     */
    private var mIsNeedRefresh = true

    override fun onResume() {
        super.onResume()
        // Example: returning from the image viewer sets the flag to false, so that resume skips
        // getCard. Any later resume calls it again.
        if (mIsNeedRefresh) {
            mViewModel.getCard(mallId)
        } else {
            mIsNeedRefresh = true
        }
        // Runs only after goDetail paused the banner video. The mute setting from UserState is
        // applied 100 ms after playback restarts rather than at once.
        if (isPause) {
            isPause = false
            mVideoPlay?.onVideoResume(true)
            mVideoPlay?.startPlayLogic()
            mVideoPlay?.postDelayed({
                GSYVideoManager.instance().setNeedMute(UserState.getVideoCloseMusice())
            }, 100)
        }
    }


    override fun startObserver() {
        startMainObserver()
        startDetailObserver()
        startCommentObserver()
        // A successful buy result from the view model opens the order page; cart count changes
        // update the badge on the cart icon.
        mViewModel.buyResModels.observe(this) {
            goPayOrderView(it)
        }
        mViewModel.cartNumber.observe(this) {
            setShopCount(it)
        }
        mViewModel.commentEvaluateResult.observe(this) {
            setEvaluateResultView(it!!)
        }
    }

    private fun setEvaluateResultView(evaluateRs: CommentEvaluateRs) {
        setMainEvaluate(evaluateRs)
        setCommentTagEvaluate(evaluateRs)
    }

    private fun setMainEvaluate(commentEvaluateRs: CommentEvaluateRs) {
        tv_sum_comment.text = "用户评价(${commentEvaluateRs.comments})"
        tv_rate.text = "好评度${commentEvaluateRs.praise_rate}"
        tv_rate.setOnClickListener {
            scrollToCommentShowGoodRate()
        }
    }

    /**
     * Scrolls to the comment section and asks the view model to select tag index 2.
     */
    private fun scrollToCommentShowGoodRate() {
        nsv_main.scrollY =
            ll_main.height + cl_detail.height - mContext.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        mViewModel.setSelecteTag(2)
    }

    private fun setCommentTagEvaluate(commentEvaluateRs: CommentEvaluateRs) {
        mViewModel.processCommentTags(commentEvaluateRs)
    }

    private fun startCommentObserver() {
        mViewModel.allComment.observe(this) {
            // Paging: the first page replaces the list and later pages are appended before the
            // adapter is refreshed.
            if (mViewModel.isFirstPage()) {
                mDatas.clear()
            }
            mDatas.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
        mViewModel.commentTags.observe(this) {
            // An empty tag list leaves tag_view_main unchanged. Otherwise the tags are rebuilt
            // from scratch, and a tap reports its index to setSelecteTag.
            if (it.isEmpty())
            else {
                tag_view_main.visibility = View.VISIBLE
                tag_view_main.clearAll()
                tag_view_main.appendTag(it.map { m ->
                    TagViews.TagModel(
                        m.value,
                        m.isSelect
                    )
                }.toTypedArray())
                tag_view_main.setListener(object : TagViews.OnTagSelectListener() {
                    override fun onSelect(position: Int) {
                        mViewModel.setSelecteTag(position)
                    }
                })
            }
        }
    }

    private fun startDetailObserver() {
        // mallInfo is also observed in startMainObserver. Each emission fills both the description
        // here and the header there.
        mViewModel.mallInfo.observe(this) {
            it?.let { mall ->
                setWebView(mall)
            }
        }
        // The recommendation strip is hidden for an empty list; otherwise each item is wrapped in
        // ShopGoldsBean.
        mViewModel.goodDatas.observe(this) { res ->
            if (res.isEmpty()) {
                recommed.visibility = View.GONE
            } else {
                recommed.visibility = View.VISIBLE
                recommed.updateData(
                    res.map {
                        ShopGoldsBean(it)
                    }.toMutableList()
                )
            }
        }
    }

    private fun setWebView(goodInfoRs: GoodInfoRs) {
        val htmlData = getHtmlData(goodInfoRs.goods.good_desc)
        // Loads the wrapped description from a string with no base URL, so the page's own markup
        // must supply absolute resource links.
        wv_main.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
    }

    /**
     * Wraps the description fragment in a full page with a device-width viewport, images capped at
     * the screen width, and zeroed paragraph margins.
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:auto; height:auto;}p{margin-block-start: 0;\n" +
                    "margin-block-end: 0;\n" +
                    "margin-inline-start: 0;\n" +
                    "margin-inline-end: 0;}</style></head><body style='height:auto;max-width: 100%; width:auto;'>"
        val end = "</body></html>"
        return head + bodyHTML + end
    }

    private fun startMainObserver() {
        mViewModel.mainComment.observe(this) {
            // A null or empty list hides the comment block on the main section.
            if (it == null || it.isEmpty()) {
                setGoneMainComment()
            } else {
                initMainCommentView(it.toMutableList())
            }
        }
        mViewModel.mallInfo.observe(this) {
            if (null != it) {
                initInfoView(it.goods)
            }
        }
        mViewModel.mallSku.observe(this) {
            if (it != null) {
                initInfoModel(it)
            }
        }
        mViewModel.mallAddress.observe(this) {
            if (it != null) {
                initAddress(it)
            }
        }
    }

    private fun initMainCommentView(it: MutableList<CommentRs.CommentItem>) {
    }

    private fun setGoneMainComment() {
        ll_mall_info_commit.visibility = View.GONE
    }

    /**
     * The address line is plain text. The detail line is built as HTML with the type label in
     * bold, converted with Html.fromHtml and set as spannable text.
     */
    private fun initAddress(addresst: MallInfoVM.AddressTest) {
        tv_address.text = addresst.address
        val string = String.format(
            "<font color=\"%s\" font-weight=\"600\">%s</font>" +
                    "<font color=\"%s\">%s</div>",
            getColor(R.color.black).toString(), addresst.type,
            getColor(R.color.font_default).toString(), addresst.addressInfo
        )
        tv_address_info.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE)
    }

    private fun initInfoView(goods: GoodInfoDetaillRs) {
        // Same seckill price override as for the SKU, applied here to the goods before the header
        // and banner are filled.
        seckillDetaillData?.let {
            goods.market_price = it.ot_price
            goods.shop_price = it.shop_price
        }
        initInfoBanner(goods.photo, goods.goods_video)
        initInfoData(goods)
    }

    private fun initInfoData(goods: GoodInfoDetaillRs) {
        tv_mall_price.setPrice(goods.shop_price)
        tv_market_price.text = goods.market_price
        tv_market_price.paint.flags = tv_market_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_mall_info.text = goods.goods_name
        tv_remark.text = goods.goods_remark
        tv_num.text = "已售${goods.sales_sum}"
        tv_talk.text = "好评${goods.praise_num}"
    }

    /**
     * Banner order is the video first (when present) and then the photos in order. Example: one
     * video and 3 photos give 4 pages, with the video at index 0.
     */
    private fun initInfoBanner(photo: Array<String>, goodsVideo: String) {
        val banerBeans = mutableListOf<MallInfoBannerAdapter.MallInfoBannerBean>()
        // type 1 is a video item, type 0 an image item
        if (goodsVideo.isNotEmpty()) {
            banerBeans.add(
                MallInfoBannerAdapter.MallInfoBannerBean(
                    goodsVideo,
                    1
                )
            )
        }
        photo.forEach {
            banerBeans.add(
                MallInfoBannerAdapter.MallInfoBannerBean(
                    it,
                    0
                )
            )
        }
        // The banner follows this Activity's lifecycle and does not loop automatically. Tapping an
        // item calls goDetail through a function reference.
        banner_main.addBannerLifecycleObserver(this)
            .setAdapter(
                MallInfoBannerAdapter(banerBeans, ::goDetail),
                false
            ).isAutoLoop(false).setIndicator(MyIndicator(mContext))
        banner_main.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Called by the banner adapter when a video item is tapped. The player is kept in mVideoPlay
     * so onResume can restart it.
     */
    private fun goDetail(videoPlay: VideoDetailBannerView, bean: MallInfoBannerAdapter.MallInfoBannerBean) {
        mVideoPlay = videoPlay
        //保存当前播放器的状态
        if (videoPlay.isInPlayingState) {
            SwitchUtil.savePlayState(videoPlay)
            //设置回调，用来保存播放器状态的记录播放位置
            videoPlay.gsyVideoManager.setListener(videoPlay)
        }
        // Marks the page as paused for video so the next onResume resumes and unmutes or mutes the
        // player.
        isPause = true
        GSYVideoManager.onPause()
        mVideoPlay?.onVideoPause()
        PublicVideoShowActivity.goThis(
            this, VideoCacheBean(
                "",
                bean.url, 0, "", "", videoPlay.isInPlayingState
            ), videoPlay, this
        )
    }

    override fun onPause() {
        super.onPause()
    }

    private var ycRedDotView: YCRedDotView? = null

    /**
     * The badge is created once and attached to iv_shop; later calls only update the count.
     */
    private fun setShopCount(count: Int) {
        if (ycRedDotView == null) {
            ycRedDotView = YCRedDotView(this)
            ycRedDotView?.setTargetView(iv_shop)
            ycRedDotView?.setRedHotViewGravity(Gravity.END)
            ycRedDotView?.setBadgeMargin(0)
        }
        ycRedDotView?.setBadgeCount(count)
    }

    /**
     * Public accessor for the current product data held by the view model.
     */
    fun getMallInfo(): GoodInfoRs? {
        return mViewModel.mallInfo.value
    }


    private val TRADE_TYPE_CART: Int = 1
    private fun showModelDialog(type: Int) {
        // Stops with a toast when there are no models. Otherwise the dialog gets the models, the
        // trade type and the current sku_id as the starting selection.
        if (mViewModel.allModels.value == null || mViewModel.allModels.value!!.isEmpty()) {
            showToastText("商品规格型号错误")
            return
        }
        shopInfoModelDialogFragment =
            ShopInfoModelDialogFragment(mViewModel.allModels.value!!, type, this, sku.sku_id)
        shopInfoModelDialogFragment.show(supportFragmentManager, "")
    }


    /**
     * Closes the dialog first, then routes by the type the dialog was opened with: 0 buys, and any
     * other value adds to the cart.
     */
    override fun onItemListener(bean: ShopInfoModelDialogFragment.FlexBean, type: Int) {
        shopInfoModelDialogFragment.dismiss()
        if (TRADE_TYPE_BUY == type) {
            mViewModel.buyGoods(bean)
        } else {
            mViewModel.addCart(bean)
        }
    }

    /**
     * Runs only through the login check. Product and chosen spec are passed as JSON strings, and
     * this page finishes so Back from the order page does not return here.
     */
    private fun goPayOrderView(bean: ShopInfoModelDialogFragment.FlexBean) {
        LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext) {
            val intent = Intent(this, PayOrderActivity::class.java)
            intent.putExtra("mallInfo", Gson().toJson(mViewModel.mallInfo.value))
            intent.putExtra("modelBean", Gson().toJson(bean))
            intent.putExtra("payOrderType", "1")
            startActivity(intent)
            finish()
        }
    }

    /**
     * Listener for the spec chooser. It finds the SKU whose sku_id equals the chosen bean's id;
     * with no match, the dialog stays open and nothing changes.
     */
    private val mModelListener = object :
        ShopInfoModelChooseDialogFragment.Listener {
        override fun onItemListener(bean: ShopInfoModelDialogFragment.FlexBean, type: Int) {
            val sku =
                mViewModel.mallSku.value?.sku_list?.find { it.sku_id == bean.id }
            sku?.let {
                initInfoModel(sku)
                shopInfoModelChooseDialogFragment.dismiss()
            }
        }

        override fun onDismiss() {
            shopInfoModelChooseDialogFragment.dismiss()
        }
    }

    /**
     * View model cleanup and release of all GSY players happen before super.onDestroy.
     */
    override fun onDestroy() {
        mViewModel.onDistory()
        GSYVideoManager.releaseAllVideos();
        super.onDestroy()
    }

    override fun onDismiss() {
        shopInfoModelDialogFragment.dismiss()
    }

    private fun onChangeComment() {
        val toolbarHeight = mContext.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        nsv_main.scrollY =
            ll_main.height + cl_detail.height - toolbarHeight
    }

    var mDatas = mutableListOf<CommentRs.CommentItem>()
    /**
     * Returning from the image viewer skips the next refresh. An address pick is applied only with
     * RESULT_OK, non-null data and an id other than the -1 default.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppConstant.ActivityRequestCodes.PublicImgActivity.code) {
            //退回
            notNeedRefresh()
        } else {
            if (requestCode == AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code && resultCode == Activity.RESULT_OK && data != null) {
                val id = data.getIntExtra("RESULT_VALUE_ADDRESS_ID", -1)
                if (id != -1) {
                    mViewModel.chooseAddress(id)
                }
            }
        }
    }

    private fun notNeedRefresh() {
        mIsNeedRefresh = false
    }

    /**
     * The share link is built from the goods-detail page path plus mallId, and H5JumpUtils then
     * adds the share parameters.
     */
    override fun getShareUrl(): String {
        return H5JumpUtils.urlAppendShareParam("http://h5.mall.example/#" + AppConstant.H5Names.GoodsDetails.url + mallId)
    }

    /**
     * Uses the product name once mallInfo has loaded, and the fixed share title before that.
     */
    override fun getShareMsg(): String {
        return if (mViewModel.mallInfo.value != null) {
            mViewModel.mallInfo.value!!.goods.goods_name
        } else {
            AppConstant.H5Names.GoodsDetails.shareTitle
        }
    }

    override fun getShareTitle(): String {
        return AppConstant.H5Names.GoodsDetails.shareTitle
    }

    override fun getShareTypeName(): String = "商品分享"
    /**
     * The share icon is the view the base share activity uses for sharing.
     */
    override fun getShareView(): View {
        return iv_translate_share
    }
}
