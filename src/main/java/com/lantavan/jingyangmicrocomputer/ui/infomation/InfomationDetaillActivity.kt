/*
 * Shows one article in an X5 web view, loaded from a hash-route URL built from the article id in
 * the launching Intent, with a progress bar, a share button and a favourite button. The view model
 * owns the favourite state: initBundle hands it the id, initData asks for the current state, and
 * startObserver swaps the icon as that state changes. Full-screen video moves the page's custom
 * view into video_fullView and switches to landscape, and a back press leaves full screen first.
 * Page script calls back through the "android" bridge to share, open other articles or native
 * screens, or close every stacked detail screen through RESULT_OK.
 */
package com.lantavan.jingyangmicrocomputer.ui.infomation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.google.gson.Gson
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.eventbus.HomeJumpEvent
import com.lantavan.jingyangmicrocomputer.helper.DialogHelper
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.ui.public_.h5.NativeActionUtils
import com.lantavan.jingyangmicrocomputer.util.H5JumpUtils
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.lantavan.jingyangmicrocomputer.util.WxShareUtil
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_infomation_detaill.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * @title : 文章详情
 */
class InfomationDetaillActivity : MBaseActivity<InfomationDetaillVm>() {

    companion object {
        const val JUMP_KEY_INFOMATION_ID = "jumpKeyInfomationId"
        const val JUMP_KEY_INFOMATION_TITLE = "jumpKeyInfomationTitle"
        const val RESULT_GO_INFAMATION = "resultGoInfomation"

        /**
         * Opens an article only after the login check's callback runs. The context must be an
         * Activity because of the cast. The request code is this screen's own code, which
         * onActivityResult matches so that nested detail screens can close together.
         */
        fun goThisResult(context: Context, infomationId: String, title: String) {
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(context) {
                (context as Activity).startActivityForResult(Intent(context, InfomationDetaillActivity::class.java).apply {
                    putExtra(JUMP_KEY_INFOMATION_ID, infomationId)
                    putExtra(JUMP_KEY_INFOMATION_TITLE, title)
                }, AppConstant.ActivityRequestCodes.InfomationDetaillActivity.code)
            }
        }
    }

    override fun initViewModel(): InfomationDetaillVm {
        val viewModel: InfomationDetaillVm by viewModel()
        return viewModel
    }

    /**
     * Both fields stay empty strings when the extras are missing. An empty id makes setWebView
     * skip loading any page.
     */
    private var infomationId: String = ""
    private var title: String = ""



    override fun initView() {
        initBundle()
        setWebView()
        setToolBar()
    }

    override fun initToolBar() {
        // The back icon here is looked up by a resource id from another package. While a video is
        // full screen it leaves full screen instead of closing the screen.
        findViewById<ImageView>(cn.jiguang.sdk.R.id.iv_back)?.setOnClickListener {
            if (inCustomView()) {
                hideCustomView()
            } else {
                finish()
            }
        }

    }

    private fun setToolBar() {
        iv_back.setOnClickListener {
            finish()
        }
        iv_share.setOnClickListener {
            onShareToWeixin()
        }
        //收藏咨询
        iv_collect.setOnClickListener {
            onCollect()
        }
    }

    private fun onCollect() {
        mViewModel.onClickCollect()
    }

    private fun onShareToWeixin() {
        DialogHelper.showShareView(mContext, getShareUrl(), title, title, "文章分享")
    }

    private fun initBundle() {
        // This must run before the view model's favourite calls, because the view model takes its
        // id from here.
        infomationId = intent.getStringExtra(JUMP_KEY_INFOMATION_ID) ?: ""
        mViewModel.informationId = infomationId
        title = intent.getStringExtra(JUMP_KEY_INFOMATION_TITLE) ?: ""
    }


    private fun setWebView() {
        wv_main.settings.apply {
            javaScriptEnabled = true
            //设置出现缩放工具
            builtInZoomControls = true
            displayZoomControls = true
            setAppCacheEnabled(false);
            domStorageEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            pluginState = WebSettings.PluginState.ON
            allowFileAccess = true

            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        if (infomationId.isNotEmpty()) {
            // 获取基本详情页
            var url = getWebUrl()
            Timber.d(url)
            wv_main.loadUrl(url)
        }

        wv_main.webViewClient = object : WebViewClient() {
        }



        // The client is kept in a field so that hideCustomView can invoke its onHideCustomView
        // directly.
        xwebchromeclient = object : WebChromeClient()  {
            override fun onProgressChanged(p0: WebView?, p1: Int) {
                // Progress 100 hides the bar. Any other value shows it and sets that value, so the
                // bar reappears when a new page starts loading.
                if (p1 == 100) {
                    pb_main.visibility = View.GONE
                } else {
                    pb_main.visibility = View.VISIBLE
                    pb_main.progress = p1
                }

            }

            override fun onShowCustomView(view: View?, callBack: IX5WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callBack)
                Log.d("webview","接受到了信息!!!!!")
                setOnShowCustomView(view!!,callBack!!)

            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                setOnHideCustomView()

            }
        }
        wv_main.setWebChromeClient(xwebchromeclient)
        // These video settings are applied only when the X5 kernel extension is available.
        if (wv_main.getX5WebViewExtension() != null) {
            var data = Bundle().apply {
                putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏

                putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
                putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放

            }

            var data2 = Bundle().apply {
                putBoolean("require",true)

            }
            wv_main.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            wv_main.getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", data2);
        }

        // Page script reaches the JSKIt methods as window.android.
        wv_main.addJavascriptInterface(JSKIt(), "android")
    }

    /**
     * A non-null xCustomView means full screen is active. inCustomView, onKeyDown and
     * setOnHideCustomView all branch on it.
     */
    private var xCustomView: View? = null//全屏时视频加载view
    private var xCustomViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    private var xwebchromeclient: WebChromeClient? = null


    //进入全屏
    private fun setOnShowCustomView(view: View, callBack: IX5WebChromeClient.CustomViewCallback) {
        // Landscape is requested and the page is hidden before the duplicate check.
        requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;// 横屏
        wv_main.setVisibility(View.GONE)
        // if a view already exists then immediately terminate the new one

        if (xCustomView != null) {
            // If a custom view is already shown, the new one is declined through its own callback
            // and the existing view stays in place.
            callBack.onCustomViewHidden()
            return
        }
        view.visibility = View.VISIBLE
        video_fullView.addView(view)
        xCustomView = view
        view?.visibility = View.VISIBLE
        xCustomViewCallback = callBack
        video_fullView.visibility = View.VISIBLE
    }

    //退出全屏
    private fun setOnHideCustomView() {
        // The early return makes repeated hide calls do nothing once full screen has ended.
        if (xCustomView == null) {
            return
        }
        requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;// 竖屏
        xCustomView?.visibility = View.GONE
        // Remove the custom view from its container.
        video_fullView.removeView(xCustomView)
        xCustomView = null
        video_fullView.visibility = View.GONE
        // The saved callback is told the view is hidden only after the container is emptied and
        // hidden. The web view is shown again afterwards.
        if (xCustomViewCallback != null) xCustomViewCallback!!.onCustomViewHidden()
        wv_main.visibility = View.VISIBLE

    }

    fun getWebUrl(): String {
        var url = "https://mobile.example/#" + AppConstant.H5Names.ShareInfoDetail.url + infomationId
        return H5JumpUtils.urlAppendPublicParam(url)
    }

    fun getShareUrl(): String {
        // The shared link uses http rather than https and gets share parameters instead of public
        // ones, so it differs from the loaded URL even for the same id.
        var url = "http://mobile.example/#" + AppConstant.H5Names.ShareInfoDetail.url + infomationId
        return H5JumpUtils.urlAppendShareParam(url)
    }

    override fun initData() {
        mViewModel.isFavorite()
    }

    override fun startObserver() {
        //是否收藏
        mViewModel.hasFavorite.observe(this,{
            setCollectImg(it)
        })

        // The hospital page opens only when both outer_link and wx_pay_notify_url are non-null. If
        // either is null, nothing happens.
        mViewModel.interHospitalUrlRs.observe(this,{
            it?.apply {
                if(wx_pay_notify_url != null && outer_link != null){
                    InterNetHospitalWebActivity.goThis(this@InfomationDetaillActivity,outer_link,wx_pay_notify_url)
                }
            }
        })
    }

    private fun setCollectImg(it: Boolean) {
            // true shows the drawable ic_icon_collect_yes, and false shows the mipmap
            // icon_collect.
            iv_collect.setImageResource(if(it) R.drawable.ic_icon_collect_yes else R.mipmap.icon_collect)
    }

    fun inCustomView(): Boolean {
        return xCustomView != null
    }
    fun hideCustomView() {
        // Going through the chrome client runs both the superclass hide and setOnHideCustomView.
        // Portrait is then requested again here.
        xwebchromeclient?.onHideCustomView()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // While a video is full screen, back only leaves full screen and is not passed to super,
        // so the screen is not finished.
        if ((inCustomView()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            hideCustomView();
            return false;
        }

        return super.onKeyDown(keyCode, event)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A nested detail screen returns RESULT_OK after handleOpenAllInfomation. This screen then
        // returns RESULT_OK too and finishes, so the whole chain of detail screens unwinds.
        if(requestCode == AppConstant.ActivityRequestCodes.InfomationDetaillActivity.code && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    inner class JSKIt {

        @JavascriptInterface
        fun onShare(shareType: String) {
            // shareType must be an integer string, since toInt throws on anything else. The title
            // and share URL come from this screen, not from the page.
            WxShareUtil.shareWebUrl(this@InfomationDetaillActivity, title, getShareUrl(), type = shareType.toInt())

        }

        @JavascriptInterface
        fun onRoute(routerParam: String) {
            processRouterParam(routerParam)
        }

        private fun processRouterParam(routerParam: String) {
            Timber.d("接收到的路由跳转逻辑是" + routerParam)
            try {
                // Expected JSON looks like {"name":..., "param":{"id":"42","title":"..."}}.
                // Malformed JSON is caught below and only logged.
                val routeData = Gson().fromJson(routerParam, Route::class.java)
                handlerRouteData(routeData)
            } catch (e: Exception) {
                Timber.e("路由解析错误,无法跳转,请检查您的参数")
                Timber.e(e)
            }
        }

        // 路由相关
        private fun handlerRouteData(routeData: Route?) {
            // A name that matches neither route, or a null result, is ignored.
            if (routeData?.name == AppConstant.H5_ROUTE.openALlInfomation.routeName) {
                handleOpenAllInfomation()
            } else if (routeData?.name == AppConstant.H5_ROUTE.openOnceInfomation.routeName) {
                handopenOnceInfomation(routeData!!.param)
            }

        }

        private fun handopenOnceInfomation(param: Map<String, Any>) {
            // Gson turns JSON numbers in a Map<String, Any> into Double, so a numeric id fails
            // this String check and is only logged. A missing or non-string title becomes "".
            if (param["id"] != null && param["id"] is String) {
                val id = param["id"] as String
                if (id.isNotEmpty()) {
                    goThisResult(this@InfomationDetaillActivity, param["id"] as String,(param["title"] as? String) ?: "")
                    return
                }
            }
            Timber.e("咨询id非法")
        }

        private fun handleOpenAllInfomation() {
            // The result is set before finishing, so each detail screen below this one also
            // finishes through onActivityResult.
            EventBus.getDefault().post(HomeJumpEvent(2));
            setResult(Activity.RESULT_OK)
            finish()
        }

        //导航跳转
        @JavascriptInterface
        fun onGoGoodsInfo(orderId: String) {
            // The three navigation calls pass the string from the page straight to
            // NativeActionUtils with no checks.
            NativeActionUtils.onGoGoodsInfo(mContext, orderId)
        }

        @JavascriptInterface
        fun onGoHospitalInfo(orderId: String) {
            NativeActionUtils.onGoHospitalInfo(mContext, orderId)
        }

        @JavascriptInterface
        fun onGoVideoInfo(orderId: String) {
            NativeActionUtils.onGoVideoInfo(mContext, orderId)
        }
    }

    /**
     * This is the shape Gson fills from the onRoute JSON. name is matched against the
     * AppConstant.H5_ROUTE route names.
     */
    data class Route(
            var name: String,
            var param: Map<String, Any>
    )



    override fun getLayoutResId(): Int = R.layout.activity_infomation_detaill

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toolbar is hidden whenever the reported orientation is landscape, such as during
        // full-screen video, and is shown again otherwise.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_toolbar.visibility = View.GONE
        } else {
            ll_toolbar.visibility = View.VISIBLE
        }
    }
}
