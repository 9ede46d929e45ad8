package com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 用户协议 / 隐私协议
 * Shows the protocol page of the given url under the given title.
 * Started without extras (login, about) it shows the user protocol.
 */
class UserProtocolActivity : MBaseActivity<EmptyViewModel>() {

    companion object {
        private const val QUERY_URL = "queryUrl"
        private const val QUERY_TITLE = "queryTitle"
        private const val QUERY_NEED_GO_HOME = "queryNeedGoHome"
        private const val DEFAULT_URL = "https://admin.vendor.example/portal/index/userProtocol.html"
        private const val DEFAULT_TITLE = "用户协议"

        fun goThis(context: Context, url: String, title: String) {
            val intent = Intent(context, UserProtocolActivity::class.java)
            intent.putExtra(QUERY_URL, url)
            intent.putExtra(QUERY_TITLE, title)
            context.startActivity(intent)
        }

        /**
         * @param isNeedGoHome true: back (toolbar or system) opens the home page instead of
         * returning to the caller. The consent screen passes false, as the user has not agreed yet.
         */
        fun goThisTag(context: Context, url: String, title: String, isNeedGoHome: Boolean) {
            val intent = Intent(context, UserProtocolActivity::class.java)
            intent.putExtra(QUERY_URL, url)
            intent.putExtra(QUERY_TITLE, title)
            intent.putExtra(QUERY_NEED_GO_HOME, isNeedGoHome)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_user_protocol

    override fun initViewModel(): EmptyViewModel = viewModel<EmptyViewModel>().value

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        setToolbarText(intent.getStringExtra(QUERY_TITLE) ?: DEFAULT_TITLE)
        val webView = findViewById<WebView>(R.id.wv_main)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links inside the protocol stay in this page.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        findViewById<WebView>(R.id.wv_main).loadUrl(intent.getStringExtra(QUERY_URL) ?: DEFAULT_URL)
    }

    override fun startObserver() {
    }

    override fun isNeedGoHomePage(): Boolean {
        return intent.getBooleanExtra(QUERY_NEED_GO_HOME, false)
    }
}
