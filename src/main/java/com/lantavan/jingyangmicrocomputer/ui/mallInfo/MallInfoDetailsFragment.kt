/*
 * Shows a goods item's HTML description in a WebView. The view is configured once in initView.
 * initData reads the item from the hosting MallInfoActivity into the view model's mallInfo. Each
 * non-null value observed there is wrapped into a full HTML page and loaded. The view model's
 * mallInfo is the only state passed between the data and observer steps.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import android.os.Build
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.common.ExtendedWebView
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoRs

import kotlinx.android.synthetic.main.fragment_mall_details.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class MallInfoDetailsFragment : MBaseFragment<MallInfoVM>() {
    override fun initViewModel(): MallInfoVM = viewModel<MallInfoVM>().value

    override fun getLayoutResId() = R.layout.fragment_mall_details

    companion object {
        fun newInstance(): MallInfoDetailsFragment = MallInfoDetailsFragment()
    }

    override fun initView() {
        initWebView()
    }

    private fun initWebView() {
        val webSettings: WebSettings = wv_main.getSettings()
        //设置是否支持 JavaScript 权限
        webSettings.javaScriptEnabled = true
        // 设置DOM storage API可用
        webSettings.domStorageEnabled = true
        // 设置自适应屏幕，两者合用
        // 将图片调整到适合webView的大小
        webSettings.useWideViewPort = true
        // 缩放至屏幕的大小
        webSettings.loadWithOverviewMode = true
        wv_main.webViewClient = MyWebViewClient(wv_main)
        // TEXT_AUTOSIZING is only available from API 19 (KITKAT), so older devices use the NORMAL
        // layout algorithm instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

    }

    override fun initData() {
        // The cast throws unless this fragment is hosted by MallInfoActivity. Setting the value
        // feeds the observer registered in startObserver.
        mViewModel.mallInfo.value = (context as MallInfoActivity).getMallInfo()
    }

    override fun startObserver() {
        // Null values are ignored, so the WebView keeps whatever page it last loaded.
        mViewModel.mallInfo.observe(this) {
            it?.let {
                setWebView(it)
            }
        }

    }

    private fun setWebView(goodInfoRs: GoodInfoRs) {
        Log.d("webview",goodInfoRs.goods.good_desc)
        // getHtmlData never returns null, so this block always runs.
        getHtmlData(goodInfoRs.goods.good_desc)?.let {
            // With a null base URL, relative links and images in the description resolve against
            // about:blank.
            wv_main.loadDataWithBaseURL(null,it, "text/html", "utf-8", null)
        }
    }

    class MyWebViewClient(wvMain: ExtendedWebView) : WebViewClient() {
        private val wvMain :ExtendedWebView?
        init {
            this.wvMain = wvMain
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

    }


    /**
     * Builds the page around the body: the viewport matches device width with zoom disabled,
     * images are capped at the page width, and paragraph margins are zeroed. A null body is
     * inserted as the text "null".
     */
    private fun getHtmlData(bodyHTML: String?): String? {
        val head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width:100% !important; width:auto; height:auto;}" +
                "p{" +
                "margin-block-start: 0;\n" +
                "margin-block-end: 0;\n" +
                "margin-inline-start: 0;\n" +
                "margin-inline-end: 0;"+
                "}"+
                "</style></head>"
        return """<html>$head<body style='height:auto;max-width: 100%; width:auto;'>$bodyHTML</body></html>"""
    }

}
