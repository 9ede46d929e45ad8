/*
 * Reads the URL and referer extras and shows the page in a WebView. Every load, the first one and
 * each followed link, goes through loadPage, so the header rule is applied in one place. initView
 * must store the referer before initData loads the page. A progress bar follows loading, and back
 * steps through the web history before leaving the activity.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 互联网医院的网页服务
 * Consultation, finding a doctor, registration, report reading and the like.
 * The referer (the hospital's wx_pay_notify_url) is sent as the Referer header of every http(s)
 * page, which the WeChat H5 payment inside these pages checks. Links of other schemes are not
 * followed.
 */
class InterNetHospitalWebActivity : MBaseActivity<EmptyViewModel>() {

    companion object {
        private const val QUERY_URL = "queryUrl"
        private const val QUERY_REFERER = "queryReferer"

        /**
         * A null referer is allowed; it is stored as an empty string, and pages are then loaded
         * without the header.
         */
        fun goThis(context: Context, url: String, referer: String?) {
            val intent = Intent(context, InterNetHospitalWebActivity::class.java)
            intent.putExtra(QUERY_URL, url)
            intent.putExtra(QUERY_REFERER, referer)
            context.startActivity(intent)
        }
    }

    /**
     * Empty means no Referer header is sent.
     */
    private var referer = ""

    override fun getLayoutResId(): Int = R.layout.activity_inter_net_hospital_web

    override fun initViewModel(): EmptyViewModel = viewModel<EmptyViewModel>().value

    override fun initView() {
        setToolbarText("互联网医院")
        referer = intent.getStringExtra(QUERY_REFERER) ?: ""
        initWebView()
    }

    override fun initData() {
        val url = intent.getStringExtra(QUERY_URL)
        // A null or empty URL shows a toast and loads nothing, so the page stays blank.
        if (url.isNullOrEmpty()) {
            showToastText("URL链接不能为空")
            return
        }
        loadPage(findViewById(R.id.wv_main), url)
    }

    override fun startObserver() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val webView = findViewById<WebView>(R.id.wv_main)
        val settings = webView.settings
        // JavaScript, window opening and DOM storage are turned on because the hospital pages are
        // web apps.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Always returns true, so the WebView never loads a link by itself. http(s) links
                // are loaded again through loadPage so they carry the header, and links of any
                // other scheme are dropped.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    loadPage(view, url)
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                val pbMain = findViewById<ProgressBar>(R.id.pb_main)
                pbMain.progress = newProgress
                // The bar stays visible while loading and hides once the progress reaches 100.
                pbMain.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
    }

    private fun loadPage(webView: WebView, url: String) {
        if (referer.isEmpty()) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl(url, mapOf("Referer" to referer))
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.wv_main)
        // Steps back through the pages inside the WebView first, and finishes only when there is
        // no history left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }
}
