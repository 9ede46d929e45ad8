/*
 * Shows a titled web page and lets the user share a fixed invitation link. A caller starts the
 * activity through goThis, which passes a title and a URL as extras. initView reads those extras,
 * sets up the web view with its JavaScript bridge and page client, loads the URL, and wires the
 * share clicks. After each page finishes loading, an injected script makes the page's .btn element
 * call the bridge's onShare, and the bridge's other methods hand ids to NativeActionUtils. The
 * activity finishes itself whenever it pauses.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.ui.public_.h5.NativeActionUtils
import com.lantavan.jingyangmicrocomputer.util.WxShareUtil
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class PublicH5ShareActivity : MBaseActivity<EmptyViewModel>() {

    companion object{

        const val QUERY_PAGE_NAME = "queryPageName"
        const val QUERY_PAGE_URL = "queryPageUrl"

        /**
         * With no arguments, this opens the ShareUser invitation page under a fixed title. The
         * extras use the keys that initView reads back.
         */
        fun goThis(
            context: Context,
            name: String = "用户邀请",
            url: String = AppConstant.H5Url.ShareUser.url,
        ) {
            val intent = Intent(context, PublicH5ShareActivity::class.java)
            intent.putExtra(QUERY_PAGE_NAME, name)
            intent.putExtra(QUERY_PAGE_URL, url)
            context.startActivity(intent)
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_public_h5_share
    }

    override fun startObserver() {
    }

    override fun initData() {
    }

    override fun initViewModel(): EmptyViewModel {
        val vm by viewModel<EmptyViewModel>()
        return vm
    }

    override fun initView() {
        // If the title extra is missing, the toolbar shows empty text.
        findViewById<TextView>(R.id.tv_toolbar_main).text=intent.getStringExtra(QUERY_PAGE_NAME)?:""
        // Must run before loadUrl so that the settings, the bridge and the page client are already
        // in place for the first page.
        initWebView()
        Timber.d("loadUrl>>>%s", intent.getStringExtra(QUERY_PAGE_URL))
        findViewById<WebView>(R.id.wv_main).loadUrl(intent.getStringExtra(QUERY_PAGE_URL))
        setShareClick()
    }

    private fun setShareClick(){
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            onShareWx()
        }
        findViewById<WebView>(R.id.wv_main).setOnClickListener {
            onShareWx()
        }
    }

    /**
     * Always shares AppConstant.H5Url.ShareUser.url with fixed text, whatever URL the page loaded.
     */
    private fun onShareWx() {
        WxShareUtil.shareWebUrl(mContext,"健康豪礼,免费送不停","手慢无!点击即刻领取您的专属福利",AppConstant.H5Url.ShareUser.url)
    }

    private fun initWebView() {
        val webSettings: WebSettings = findViewById<WebView>(R.id.wv_main).settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // This second assignment replaces the first one, so the cache mode that takes effect is
        // LOAD_DEFAULT.
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        loadJsToWebview()
    }

    override fun isNeedGoHomePage(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // Any pause, including switching to another app to share, closes this screen.
        finish()
    }

    private fun loadJsToWebview(){
        // The name "android" is what makes the page's window.android point to this bridge, which
        // the injected script relies on.
        findViewById<WebView>(R.id.wv_main).addJavascriptInterface(H5CallBack(),"android")
        val js="javascript:document.querySelector('.btn').addEventListener('click',()=>{window.android.onShare()})"
        findViewById<WebView>(R.id.wv_main).webViewClient=object :WebViewClient(){
            // Runs after every page load, so each page, including pages reached by links, gets the
            // click listener. The listener works only if the page has an element matching .btn.
            override fun onPageFinished(p0: WebView?, p1: String?) {
                p0?.loadUrl(js)
            }
        }
    }

    inner class H5CallBack{

        @JavascriptInterface
        fun onShare(){
            onShareWx()
        }

        @JavascriptInterface
        fun onGoDoctorInfo(orderId:String){
            // Passes the id string from the page on to NativeActionUtils unchanged; the goods,
            // hospital and video methods below do the same.
            NativeActionUtils.goDoctorInfo(mContext,orderId)
        }

        /**
         *跳转H5 商品详情
         */
        @JavascriptInterface
        fun onGoGoodsInfo(orderId:String){
            NativeActionUtils.onGoGoodsInfo(mContext,orderId)
        }

        /**
         *跳转H5  医院详情
         */
        @JavascriptInterface
        fun onGoHospitalInfo(orderId:String){
            NativeActionUtils.onGoHospitalInfo(mContext,orderId)
        }

        /**
         *跳转H5 视频或者图文详情
         */
        @JavascriptInterface
        fun onGoVideoInfo(orderId:String){
            NativeActionUtils.onGoVideoInfo(mContext,orderId)
        }

    }
}
