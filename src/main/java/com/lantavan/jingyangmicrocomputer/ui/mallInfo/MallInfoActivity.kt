/*
 * Shows one product's detail page. The product id comes from the launching intent and is handed to
 * MallInfoVM, whose LiveData (product info, SKUs, address, comments, comment tags, cart count,
 * recommended goods) is drawn into one scrolling page. That page holds an image/video banner, a
 * WebView description and a paged comment list. initView wires views and listeners, startObserver
 * subscribes to the view model, and initData starts the requests. A scroll listener swaps between
 * two title bars and checks the tab for whichever section is under the toolbar. Buy or add-to-cart
 * opens a spec dialog whose choice comes back through onItemListener; a buy result then opens the
 * pay-order screen.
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

import kotlinx.android.synthetic.main.activity_mall_info.*

import org.koin.androidx.viewmodel.ext.android.viewModel

import kotlin.math.abs

/**
 * Implements ShopInfoModelDialogFragment.Listener so the buy/cart spec dialog reports the chosen
 * item and its dismissal back to onItemListener and onDismiss here.
 */
class MallInfoActivity () : MBaseShareActivity<MallInfoVM>(), ShopInfoModelDialogFragment.Listener {
    lateinit var fragments: Array<Fragment>
    /**
     * Set by goDetail before the full-screen video screen opens. onResume uses it to resume the
     * banner video once, then clears it.
     */
    var isPause = false
    companion object {
        /**
         * The extra key written by goInfo and read back by initIntent; both sides must use this
         * same key.
         */
        private val keyMallId = "JUMP_KEY_ORDER_ID"
        /**
         * The entry point shown here: the id it stores becomes mViewModel.mallId in initIntent.
         */
        public fun goInfo(context: Context, mallId: String) {
            val intent = Intent(context, MallInfoActivity::class.java)
            intent.putExtra(keyMallId, mallId)
            context.startActivity(intent)
        }
    }
    lateinit var mAdapter : MallInfoCommentAdapter
    /**
     * The banner player last opened full-screen through goDetail; it stays null until then, which
     * is why onResume calls it with ?.
     */
    private var mVideoPlay: VideoDetailBannerView? = null

    private lateinit var mallId: String
    lateinit var shopInfoModelChooseDialogFragment: ShopInfoModelChooseDialogFragment
    private lateinit var shopInfoModelDialogFragment: ShopInfoModelDialogFragment
    /**
     * The SKU currently shown in the header, set by initInfoModel. showModelView checks it is
     * initialized, but showModelDialog reads sku.sku_id directly, so a SKU must have arrived
     * before buy or cart is tapped.
     */
    private lateinit var sku: SkuRs.Sku
    /**
     * Created lazily by setShopCount on the first cart count, then reused for later counts.
     */
    private var ycRedDotView: YCRedDotView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_mall_info
    }

    override fun initViewModel(): MallInfoVM {
        return viewModel<MallInfoVM>().value
    }

    /**
     * initIntent runs first so mViewModel.mallId is set before initDetailView calls getGoods. The
     * scroll/tab wiring comes last, after the views it reads are set up.
     */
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
        // Toolbar height in pixels. It is the scroll threshold for swapping title bars, and the
        // offset that makes a tapped section land just below the toolbar.
        val hight = mContext.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        nsv_main.setOnScrollChangeListener { v, _, _, _, _ ->
            val y1 = ll_main.height
            val y2 = cl_detail.height
            // Past one toolbar height of scroll, the overlay title row hides and the solid toolbar
            // shows; scrolling back above it reverses this.
            if (abs(v.scrollY) > hight) {
                ll_title.visibility = View.GONE
                tb_main.visibility = View.VISIBLE
            } else {
                tb_main.visibility = View.GONE
                ll_title.visibility = View.VISIBLE
            }
            //当滚动高度在 判断是商品详情还是  评论
            if (v.scrollY > y1 + y2 - hight * 2) {
                setToolBarToComment()
            } else if (v.scrollY > y1 - hight * 2) {
                setToolBarToDetail()
            } else {
                setToolBarToMain()
            }
        }
        rb_mall.setOnClickListener {
            nsv_main.scrollY = 0
            rb_mall.isChecked = true
        }
        rb_info.setOnClickListener {
            // Scrolls so the detail section begins right under the toolbar. The comment tab below
            // uses the same sum as the scroll thresholds.
            nsv_main.scrollY = ll_main.height - hight
        }
        rb_comment.setOnClickListener {
            nsv_main.scrollY = ll_main.height + cl_detail.height - hight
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

    /**
     * The list instance the adapter was built with. The comment observer clears and appends to it
     * in place and then calls notifyDataSetChanged, so it must not be replaced with a new list.
     */
    var mDatas: MutableList<CommentRs.CommentItem> = ArrayList()
    private fun initRecycleView() {
        mViewModel.setSmartLayout(srl_main, true, false)
        rv_main_comment.layoutManager = LinearLayoutManager(mContext)
        // Returning false leaves the touch unconsumed, so the RecyclerView handles it normally.
        // The identical listener set at the end of this method replaces this one.
        rv_main_comment.setOnTouchListener { v, event ->
            return@setOnTouchListener false
        }

        mAdapter = MallInfoCommentAdapter(mDatas)
        val itemDecoration = SpacesItemDecoration(mContext)
        itemDecoration.setParam(R.color.divider_color_2, itemDecoration.dip2px(0.5f), 16f, 16f)
        rv_main_comment.addItemDecoration(itemDecoration)
        rv_main_comment.adapter = mAdapter
        // Inflated against the RecyclerView for layout params but not attached; the adapter shows
        // it when there are no comments.
        val empty = LayoutInflater.from(mContext)
            .inflate(R.layout.empty_order, rv_main_comment, false)
        empty.findViewById<TextView>(R.id.tv_empty).text = "暂无评论"
        mAdapter.setEmptyView(empty)
        rv_main_comment.setOnTouchListener { v, event -> return@setOnTouchListener false }
    }

    private fun initDetailView() {
        initWebView()
        mViewModel.getGoods()
    }

    private fun initWebView() {
        // JavaScript and DOM storage are on for the description HTML. Wide viewport plus overview
        // mode fit the page to the screen width, and TEXT_AUTOSIZING rescales text to fit.
        val setting = wv_main.getSettings()
        setting.setJavaScriptEnabled(true)
        setting.setDomStorageEnabled(true)
        setting.setUseWideViewPort(true)
        setting.setLoadWithOverviewMode(true)
        // Reuses the WebViewClient nested in MallInfoDetailsFragment, constructed with this
        // WebView.
        wv_main.setWebViewClient(MallInfoDetailsFragment.MyWebViewClient(wv_main))
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING) //比例适应
    }

    private fun initMainView() {
        tv_address.setOnClickListener {
            UserAddressActivity.goSelecte(this)
        }
        ll_change_model.setOnClickListener {
            showModelView()
        }
        bt_more.setOnClickListener {
            onChangeComment()
        }
        iv_translate_share.setOnClickListener {
            DialogHelper.showShareView(
                mContext,
                getShareUrl(), getShareTitle(), getShareMsg(), this.getShareTypeName()
            )
        }
    }


    /**
     * Shows the first SKU by default. With an empty list, sku stays uninitialized, so
     * showModelView only shows its error toast.
     */
    private fun initInfoModel(it: SkuRs) {
        if (it.sku_list.isNotEmpty()) {
            initInfoModel(it.sku_list[0])
        }
    }

    private fun initInfoModel(it: SkuRs.Sku) {
        sku = it
        tv_model.text = it.itemName
        tv_mall_price.setPrice(it.price)
        tv_market_price.text = it.market_price
        // OR-ing in the strike-through flag keeps the paint's other flags, and repeating it on
        // each update changes nothing more.
        tv_market_price.paint.flags = tv_market_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun showModelView() {
        // This requires allModels and sku to be loaded already. Otherwise only a toast is shown
        // and no dialog opens.
        val datas = mViewModel.allModels.value
        // Both the spec list from the view model and a current SKU are needed, because the dialog
        // is opened with sku.sku_id preselected.
        if (datas == null || !::sku.isInitialized) {
            showToastText("商品规格型号错误")
            return
        }
        shopInfoModelChooseDialogFragment =
            ShopInfoModelChooseDialogFragment(datas, sku.sku_id, mModelListener)
        shopInfoModelChooseDialogFragment.show(supportFragmentManager, "")
    }

    /**
     * 选择规格型号listener
     */
    private val mModelListener = object : ShopInfoModelChooseDialogFragment.Listener {
        override fun onItemListener(bean: ShopInfoModelDialogFragment.FlexBean, type: Int) {
            // Matches the dialog's chosen id against the loaded SKU list. With no match, the
            // header stays as it was and the dialog remains open.
            val chosen = mViewModel.mallSku.value?.sku_list?.find { it.sku_id == bean.id }
            if (chosen != null) {
                initInfoModel(chosen)
                shopInfoModelChooseDialogFragment.dismiss()
            }
        }

        override fun onDismiss() {
            shopInfoModelChooseDialogFragment.dismiss()
        }
    }

    private fun initListener() {

        ll_shop.setOnClickListener {
            goNextNeedLogin(CartIndexActivity::class.java)
        }
        ll_go_service.setOnClickListener {
            // The customer-service action runs only in the callback given to the login check.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(mContext) {
                initListenerAction(this)
            }
        }
        iv_back.setOnClickListener {
            finish()
        }
        iv_translate_back.setOnClickListener {
            finish()
        }
    }

    /**
     * 客服
     * Opens the customer-service chat for the signed-in user.
     */
    private fun initListenerAction(activity: MallInfoActivity) {
        mViewModel.checkAndLoginHuanxinView(activity)
    }

    /**
     * A tapped comment tag becomes the selected one and reloads the comments for it.
     */
    private fun commentTagSelectListener(activity: MallInfoActivity) =
        object : TagViews.OnTagSelectListener() {
            // The tapped tag position goes straight to the view model, which owns tag selection
            // and the comment reload.
            override fun onSelect(positions: Int) {
                activity.mViewModel.setSelecteTag(positions)
            }
        }

    /**
     * Registered on the banner in initInfoBanner; every callback is empty.
     */
    private fun initInfoBannerPageListener() = object : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Passed into ShopInfoModelDialogFragment and returned as type in onItemListener. Any type
     * other than TRADE_TYPE_BUY is treated as add-to-cart.
     */
    private var TRADE_TYPE_BUY = 0
    private val TRADE_TYPE_CART = 1
    private fun initButton() {
        btBuy.setOnClickListener {
            showModelDialog(TRADE_TYPE_BUY)
        }
        btAppend.setOnClickListener {
            showModelDialog(TRADE_TYPE_CART)
        }

    }

    private fun initIntent() {
        // A missing extra becomes an empty string, so mallId is always initialized.
        mallId = intent.getStringExtra(keyMallId) ?: ""
        mViewModel.mallId = mallId
    }

    override fun initData() {
        mViewModel.startRequest()
    }

    /**
     * When true, onResume refetches the cart count. A return from PublicImgActivity clears it,
     * which skips exactly one refresh. onActivityResult runs before onResume, so the flag is
     * already cleared when onResume checks it.
     */
    private var mIsNeedRefresh = true
    override fun onResume() {
        super.onResume()
        if(mIsNeedRefresh){
            mViewModel.getCard(mallId)
        }else{
            mIsNeedRefresh=true
        }
        if (isPause) {
            isPause = false
            mVideoPlay?.onVideoResume(true)
            mVideoPlay?.startPlayLogic()
            // The mute setting from UserState is applied 100 ms after playback restarts, not
            // immediately.
            mVideoPlay?.postDelayed({
                GSYVideoManager.instance().setNeedMute(UserState.getVideoCloseMusice())
            }, 100)
        }
    }

    override fun startObserver() {
        startMainObserver()
        startDetailObserver()
        startCommentObserver()
        // A buy result emitted by the view model leads straight to the pay-order screen.
        mViewModel.buyResModels.observe(this, {
            goPayOrderView(it)
        })
        mViewModel.cartNumber.observe(this,{ setShopCount(it)})
            mViewModel.commentEvaluateResult.observe(this,{
                setEvaluateResultView(it!!)
            })
    }

    private fun setEvaluateResultView(it: CommentEvaluateRs) {
        setMainEvaluate(it)
        setCommentTagEvaluate(it)
    }

    private fun setMainEvaluate(commentEvaluateRs: CommentEvaluateRs) {
            // Both texts are rebuilt from the same evaluate result: the total comment count and
            // the praise rate. Tapping the rate jumps to the comments.
            tv_sum_comment.text="用户评价(${commentEvaluateRs.comments})"
        tv_rate.text="好评度${commentEvaluateRs.praise_rate}"
        tv_rate.setOnClickListener {
            scrollToCommentShowGoodRate()
        }
    }

    private fun scrollToCommentShowGoodRate() {
        // Uses the same offset as the comment tab, then asks the view model to select the comment
        // tag at index 2.
        nsv_main.scrollY=ll_main.height + cl_detail.height - mContext.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        mViewModel.setSelecteTag(2)
    }

    private fun setCommentTagEvaluate(commentEvaluateRs: CommentEvaluateRs) {
        mViewModel.processCommentTags(commentEvaluateRs)
    }

    private fun startCommentObserver() {
        mViewModel.allComment.observe(this, {
            // The first page replaces the list and later pages append to it, which is how paging
            // into one adapter works here.
            if (mViewModel.isFirstPage()) {
                mDatas.clear()
            }
            mDatas.addAll(it)
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.commentTags.observe(this, {
            // An empty tag list leaves the tag view untouched. A non-empty one rebuilds all tags
            // from the selection flags and reattaches the select listener.
            if (it.isNotEmpty()) {
                tag_view_main.visibility = View.VISIBLE
                tag_view_main.clearAll()
                tag_view_main.appendTag(it.map { TagViews.TagModel(it.value, it.isSelect) }
                    .toTypedArray())
                tag_view_main.setListener(commentTagSelectListener(this))

            }
        })
    }

    private fun startDetailObserver() {
        // mallInfo is also observed in startMainObserver, so each emission updates both the
        // description here and the header there.
        mViewModel.mallInfo.observe(this, {
            if (it != null)
                setWebView(it)
        })
        mViewModel.goodDatas.observe(this, {
            if (it.isEmpty()) {
                recommed.visibility = View.GONE
            } else {
                recommed.visibility = View.VISIBLE
                recommed.updateData(it.map { ShopGoldsBean(it) }.toMutableList())
            }
        })
    }

    private fun setWebView(it: GoodInfoRs) {
        // The description fragment is wrapped in a full HTML page. It is loaded with a null base
        // URL and UTF-8 encoding.
        val data = getHtmlData(it.goods.good_desc)
        wv_main.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
    }

    private fun getHtmlData(bodyHTML: String): String {
        // The viewport meta fixes the width to the device and disables zoom. The CSS caps images
        // at the page width and zeroes paragraph margins so the content fits without sideways
        // scrolling.
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:auto; height:auto;}p{margin-block-start: 0;\n" +
                    "margin-block-end: 0;\n" +
                    "margin-inline-start: 0;\n" +
                    "margin-inline-end: 0;}</style></head>"
        return "$head<body style='height:auto;max-width: 100%; width:auto;'>$bodyHTML</body></html>"
    }

    private fun startMainObserver() {
        mViewModel.mainComment.observe(this, {
            // A null or empty list hides the comment summary block; a non-empty one goes to
            // initMainCommentView.
            if (it != null && it.isNotEmpty()) {
                initMainCommentView(it.toMutableList())
            } else {
                setGoneMainComment()
            }
        })
        mViewModel.mallInfo.observe(this,{
            if(it!=null)
            // The header shows the goods fields and the banner from the loaded product info.
            initInfoView(it!!.goods)
        })
        mViewModel.mallSku.observe(this,{
            if(it!=null){
                // Defaults the header to the first SKU once SKUs arrive.
                initInfoModel(it)
            }
        })
        mViewModel.mallAddress.observe(this,{
            if(it!=null){
                initAddress(it)
            }
        })
    }

    private fun setGoneMainComment() {
            ll_mall_info_commit.visibility=View.GONE
    }

    private fun initInfoView(goods: GoodInfoDetaillRs) {
        initInfoBanner(goods.photo,goods.goods_video)
        initInfoData(goods)
    }

    private fun initInfoData(goods: GoodInfoDetaillRs) {
        // The price comes from goods.shop_price here, but from the SKU price in initInfoModel.
        // Whichever observer runs last decides what tv_mall_price shows.
        tv_mall_price.setPrice(goods.shop_price)
        tv_market_price.text=goods.market_price
        tv_market_price.paint.flags = tv_market_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_mall_info.text=goods.goods_name
        tv_remark.text=goods.goods_remark
        tv_num.text="已售"+goods.sales_sum
        tv_talk.text="好评"+goods.praise_num
    }

    private fun initInfoBanner(photo: Array<String>, goodsVideo: String) {
        val s:MutableList<MallInfoBannerAdapter.MallInfoBannerBean> = mutableListOf()
        // A video, if present, becomes the first page with type 1, and photos follow with type 0.
        // Example: a video and three photos give four pages, with the video at position 0.
        if(goodsVideo.isNotEmpty()){
            s.add(MallInfoBannerAdapter.MallInfoBannerBean(goodsVideo,1))
        }
        for (j in 0 until photo.size){
            s.add(MallInfoBannerAdapter.MallInfoBannerBean(photo[j],0))

        }
        // The adapter's click callback passes the tapped player view and its bean to goDetail.
        val ViewHolder=MallInfoBannerAdapter(s,{ t, u-> goDetail(t,u)})
        // The banner follows this activity's lifecycle, does not auto-loop, and uses MyIndicator
        // for the page dots.
        banner_main.addBannerLifecycleObserver(this)//添加生命周期观察者//添加生命周期观察者
            .setAdapter(ViewHolder,false).isAutoLoop(false).setIndicator(
                MyIndicator(mContext)
            )
        banner_main.addOnPageChangeListener(initInfoBannerPageListener())
    }

    /**
     * Saves the play state of a playing video and registers the player as listener before leaving.
     * It then marks isPause, pauses all playback and opens PublicVideoShowActivity with the URL
     * and a was-playing flag. onResume restarts the player afterwards.
     */
    private fun goDetail(t: VideoDetailBannerView, u: MallInfoBannerAdapter.MallInfoBannerBean) {
        mVideoPlay=t
        if(t.isInPlayingState){
            SwitchUtil.savePlayState(t)
            t.gsyVideoManager.setListener(t)
        }
        isPause = true
        GSYVideoManager.onPause()
        mVideoPlay?.onVideoPause()
        PublicVideoShowActivity. goThis(
            this@MallInfoActivity,
            VideoCacheBean(
                "", u.url, 0, "", "",
                t.isInPlayingState
            ),
            t,this)
    }

    override fun onPause() {
        super.onPause()
    }

    private  fun initMainCommentView(list:MutableList<CommentRs.CommentItem>){

    }
    private fun setShopCount(count: Int) {
        // The badge is anchored to the cart icon at its end edge with no margin, once; later calls
        // only update the count.
        if (ycRedDotView == null) {
            ycRedDotView = YCRedDotView(this)
            ycRedDotView!!.setTargetView(iv_shop)
            ycRedDotView!!.setRedHotViewGravity(Gravity.END)
            ycRedDotView!!.setBadgeMargin(0)
        }
        ycRedDotView!!.setBadgeCount(count)
    }

    /**
     * Returns null until the view model has loaded the product info.
     */
    public fun getMallInfo(): GoodInfoRs? {
        return mViewModel.mallInfo.value
    }



    /**
     * Guards only the spec list. sku.sku_id is read unchecked, so initInfoModel must already have
     * run for a SKU.
     */
    private fun showModelDialog(type:Int) {
        val list = mViewModel.allModels.value
        if (list == null || list.isEmpty()) {
            showToastText("商品规格型号错误")
            return
        }
        val datas = mViewModel.allModels.value!!
        shopInfoModelDialogFragment = ShopInfoModelDialogFragment(datas,type, this, sku.sku_id)
        shopInfoModelDialogFragment.show(supportFragmentManager, "")
    }

    /**
     * The dialog closes before dispatch. The type is the TRADE_TYPE value given to
     * showModelDialog, which decides between buying and adding to cart.
     */
    override fun onItemListener(bean: ShopInfoModelDialogFragment.FlexBean,type: Int) {
        shopInfoModelDialogFragment.dismiss()
        if(TRADE_TYPE_BUY==type) {
            mViewModel.buyGoods(bean!!)
        }else{
            mViewModel.addCart(bean)
        }
    }
        /**
         * After the login check, the product info and the chosen spec are serialized to JSON
         * extras with payOrderType "1". This screen then finishes, so going back from payment does
         * not return here.
         */
        private fun goPayOrderView(bean: ShopInfoModelDialogFragment.FlexBean){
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
     * Clears the view model's state and releases every video player before the base class tears
     * down.
     */
    override fun onDestroy() {
        mViewModel.onDistory()
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    private fun initAddress(addresst:MallInfoVM.AddressTest){
        tv_address.text = addresst.address
        val color = getColor(R.color.black)
        val color1 = getColor(R.color.font_default)
        // Puts the address type and the address details in two differently colored font runs.
        // Html.fromHtml turns them into spans for a single TextView.
        val info =String.format("<font color=\"%s\" font-weight=\"600\">%s</font><font color=\"%s\">%s</div>",color.toString(),
            addresst.type, color1.toString(), addresst.addressInfo)
        tv_address_info.setText(Html.fromHtml(info), TextView.BufferType.SPANNABLE)

    }

    override fun onDismiss() {
        shopInfoModelDialogFragment.dismiss()
    }

    /**
     * 滚动到评论
     */
    private fun onChangeComment() {
        val height = mContext.resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        // Same offset as the comment tab: the comment section starts just below the toolbar.
        nsv_main.scrollY = ll_main.height + cl_detail.height - height
    }

    override fun getShareUrl(): String {
        // Share link made from the goods-details H5 path with this product's id appended.
        // H5JumpUtils adds the share parameters.
        return H5JumpUtils.urlAppendShareParam("http://h5.mall.example/#" + AppConstant.H5Names.GoodsDetails.url + mallId)
    }

    override fun getShareMsg(): String {
        // Falls back to the fixed share title until the product info has loaded.
        return if (mViewModel.mallInfo.value != null) mViewModel.mallInfo.value!!.goods.goods_name else AppConstant.H5Names.GoodsDetails.shareTitle
    }

    override fun getShareTitle(): String {
        return AppConstant.H5Names.GoodsDetails.shareTitle
    }

    override fun getShareTypeName(): String {
        return "商品分享"
    }

    override fun getShareView(): View {
        return iv_translate_share
    }


    /**
     * A return from the image viewer skips the next cart refresh. A successful return from the
     * address chooser carries an id, and the -1 default means no id, which is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppConstant.ActivityRequestCodes.PublicImgActivity.code) {
            notNeedRefresh()
        } else if (requestCode == AppConstant.ActivityRequestCodes.UserAddressActivityChoose.code && resultCode == Activity.RESULT_OK && data != null) {
            val id = data.getIntExtra("RESULT_VALUE_ADDRESS_ID", -1)
            if (id != -1) {
                mViewModel.chooseAddress(id)
            }
        }
    }

    private fun notNeedRefresh() {
        mIsNeedRefresh=false
    }
}
