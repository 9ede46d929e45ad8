/*
 * Shows an H5 page in a Tencent smtt WebView under a native toolbar and lets the page call back
 * into native code. goThis packs the page URL, the share URL and an H5Names value into the Intent.
 * initView reads them back, calling initBundle first because shareData is lateinit, then
 * configures the WebView, installs the bridge and loads the page. Page script calls H5CallBack
 * through the name android to share, to open native screens via NativeActionUtils, or to post a
 * HomeJumpEvent and close this screen with RESULT_OK. Both back buttons step through WebView
 * history before finishing.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_.h5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.eventbus.HomeJumpEvent
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class PublicH5Activity : MBaseActivity<EmptyViewModel>() {

    companion object {

        /**
         * These Intent extra keys are written by goThis and read back in initView, initBundle and
         * onShareWx. Renaming a key on only one side makes the read return null.
         */
        const val QUERY_PAGE_URL = "queryPageUrl"  //  跳转到h5的链接
        const val QUERY_SHARE_DATA = "queryShareData"  //  当前h5的类型,用来决定分享内容,标题
        const val QUERY_SHARE_URL = "queryShareURL"  //  分享链接

        /**
         * @param url 为公共链接地址
         * @param shareUrl 动态链接
         */
        fun goThis(context: Context, url: String, shareUrl: String, shareData: AppConstant.H5Names) {
            val intent = Intent(context, PublicH5Activity::class.java)
            intent.putExtra(QUERY_PAGE_URL, url)
            // The cast selects the Serializable overload of putExtra, so initBundle can read the
            // value back with getSerializableExtra.
            intent.putExtra(QUERY_SHARE_DATA, shareData as Serializable)
            intent.putExtra(QUERY_SHARE_URL, shareUrl)
            context.startActivity(intent)


        }
    }

    /**
     * This is assigned by initBundle at the start of initView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareData: AppConstant.H5Names

    override fun getLayoutResId(): Int {
        return R.layout.activity_public_h5_share
    }

    override fun initViewModel(): EmptyViewModel {
        // Koin's viewModel() returns a Lazy, and .value creates or fetches the instance right
        // away.
        return viewModel<EmptyViewModel>().value
    }

    override fun startObserver() {
    }


    override fun initToolBar() {
    }

    override fun initView() {

        // This must run before any use of shareData below.
        initBundle()

        // 如果分享链接为空,则禁用本次的分享功能

        if (shareData.url.isNullOrEmpty()) {
            // Only the toolbar button is hidden here. The page can still reach onShareWx through
            // H5CallBack.onShare.
            findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        }

        // 设置标题
        findViewById<TextView>(R.id.tv_toolbar_main).text = shareData.routeName

        // 初始化webView
        initWebView()

        Timber.d(">>>%s", intent.getStringExtra(QUERY_PAGE_URL))

        // 加载 h5 页面
        findViewById<WebView>(R.id.wv_main).loadUrl(intent.getStringExtra(QUERY_PAGE_URL))
        // 设置分享按钮内容
        setShareClick()

        // The toolbar back button and the system back key both go through onClickNativeBack.
        setBackListener()
    }

    private fun setBackListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onClickNativeBack()
        }
    }

    private fun initBundle() {
        // If the extra is missing or of another type, this cast throws, so launches are expected
        // to go through goThis.
        shareData = intent.getSerializableExtra(QUERY_SHARE_DATA) as AppConstant.H5Names
    }

    override fun onBackPressed() {
        onClickNativeBack()
    }

    /**
     * 按下原生的返回按钮
     */
    private fun onClickNativeBack() {
        // For example, after the page follows two links, the first two back presses step the
        // WebView back and the third closes the screen.
        if (findViewById<WebView>(R.id.wv_main).canGoBack()) {
            findViewById<WebView>(R.id.wv_main).goBack()
        } else {
            finish()
        }
    }

    /**
     * 设置分享的出口
     */
    private fun setShareClick() {

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            onShareWx()
        }
    }

    // 设置微信分享
    private fun onShareWx() {

        // The link comes from the QUERY_SHARE_URL extra rather than shareData.url, while the title
        // and message come from shareData. The !! throws if that extra was never set.
        DialogHelper.showShareView(mContext, intent.getStringExtra(QUERY_SHARE_URL)!!, shareData.shareTitle, shareData.shareMsg, "H5页面分享")
    }

    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.wv_main).settings
        // JavaScript must be enabled for the page to call the H5CallBack methods registered in
        // loadJsToWebview.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.pluginState = WebSettings.PluginState.ON
        settings.allowFileAccess = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        // Together with loadWithOverviewMode, this lays the page out to its viewport width and
        // starts zoomed out to fit the screen.
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        // The bridge and client are installed here, before initView calls loadUrl, so they are in
        // place for the first page.
        loadJsToWebview()

    }

    /**
     * 加载h5
     */
    private fun loadJsToWebview() {

        // Page script reaches the methods of this H5CallBack instance under the name android.
        findViewById<WebView>(R.id.wv_main).addJavascriptInterface(H5CallBack(), "android")

        findViewById<WebView>(R.id.wv_main).webViewClient = object : WebViewClient() {
            override fun onPageFinished(p0: WebView?, p1: String?) {
            }
        }
    }

    /**
     * H5回调
     */
    inner class H5CallBack {

        @android.webkit.JavascriptInterface
        fun onShare() {
            onShareWx()
        }

        /**
         * 跳转到专家信息页面
         */
        @android.webkit.JavascriptInterface
        fun onGoDoctorInfo(orderId: String) {
            // The id from script is passed on as received, with no validation.
            NativeActionUtils.goDoctorInfo(mContext, orderId)
        }

        /**
         * 跳转到商品信息界面
         */
        @android.webkit.JavascriptInterface
        fun onGoGoodsInfo(orderId: String) {
            NativeActionUtils.onGoGoodsInfo(mContext, orderId)
        }

        /**
         * 跳转到商品分类界面
         */
        @android.webkit.JavascriptInterface
        fun onGoGoodsALlInfo() {
            // This posts HomeJumpEvent(3) for subscribers elsewhere, then returns RESULT_OK and
            // closes this screen. handleOpenAllInfomation follows the same pattern with the value
            // 1.
            EventBus.getDefault().post(HomeJumpEvent(3))
            setResult(Activity.RESULT_OK)
            finish()
        }

        /**
         * 跳转到医院信息页面
         */
        @android.webkit.JavascriptInterface
        fun onGoHospitalInfo(orderId: String) {
            NativeActionUtils.onGoHospitalInfo(mContext, orderId)

        }

        /**
         * 跳转到视频咨询页面
         */
        @android.webkit.JavascriptInterface
        fun onGoVideoInfo(orderId: String) {
            NativeActionUtils.onGoVideoInfo(mContext, orderId)

        }

        /**
         * 跳转到蓄力活动首页
         */
        @android.webkit.JavascriptInterface
        fun onGoXlInfo() {
            NativeActionUtils.onGoXlInfo(mContext)

        }


        /**
         * 跳转到收集信息页面界面
         */
        @android.webkit.JavascriptInterface
        fun onGoCollectInformation() {
            NativeActionUtils.onGoCollectInformation(mContext)
        }

        /**
         * The page passes a JSON string whose name field selects the route and whose param map
         * carries its arguments.
         */
        @android.webkit.JavascriptInterface
        fun onRoute(routerParam: String) {
            // 解析路由内容
            processRouterParam(routerParam)
        }

        /**
         * 解析路由内容
         */
        private fun processRouterParam(routerParam: String) {
            Timber.d("接收到的路由跳转逻辑是" + routerParam)
            try {

                // Malformed JSON throws and is caught below. If Gson returns null (for example for
                // the input "null"), handlerRouteData's safe calls match no route and nothing
                // happens.
                val routerData =
                    Gson().fromJson(routerParam, InfomationDetaillActivity.Route::class.java)
                handlerRouteData(routerData)
            } catch (e: Exception) {
                // Failures are only logged, and the page receives no result.
                Timber.e("路由解析错误,无法跳转,请检查您的参数")
                Timber.e(e)
            }
        }

        private fun handlerRouteData(routeData: InfomationDetaillActivity.Route?) {

            // A name matching neither route does nothing. For the single-article route, a missing
            // param makes the !! throw, which the catch in processRouterParam logs.
            if (routeData?.name == AppConstant.H5_ROUTE.openALlInfomation.routeName) {

                //处理全部资讯
                handleOpenAllInfomation()

            } else if (routeData?.name == AppConstant.H5_ROUTE.openOnceInfomation.routeName) {

                // 处理单个文章
                handopenOnceInfomation(routeData?.param!!)
            }
        }

        // 处理打开单个文章
        private fun handopenOnceInfomation(param: Map<String, Any?>) {

            // When Gson decodes the id as a Double, an id sent as 123 arrives as 123.0. The
            // conversion after this check turns a Number into "123" via toLong and strips ".0"
            // from any other value's string form.
            if (param["id"] == null || param["id"].toString().isEmpty()) {
                // 首先判断 id 是否非法
                Timber.e("咨询id非法")
                return
            }

            // 获取到参数
            val id: String = (param["id"] as? Number)?.toLong()?.toString() ?: param["id"].toString().replace(".0", "")

            // A missing or non-string title becomes an empty string.
            val title: String = (param["title"] as? String) ?: ""

            // 跳转到信息详情页
            InfomationDetaillActivity.goThisResult(this@PublicH5Activity, id, title)
        }

        // 处理打开所有文章
        private fun handleOpenAllInfomation() {
            // This posts HomeJumpEvent(1), then returns RESULT_OK and finishes, handing control
            // back to the screen beneath.
            val event = HomeJumpEvent(1)
            EventBus.getDefault().post(event)
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    override fun initData() {

    }

}
