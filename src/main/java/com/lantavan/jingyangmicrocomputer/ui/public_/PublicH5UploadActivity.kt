/*
 * Shows a web page passed in by URL inside an in-app WebView and lets that page pick files for
 * upload. goThis puts the URL into the intent, initView reads it back, and initWebView sets up the
 * view, loads the page and registers a JavaScript bridge that lets the page close the activity.
 * When the page asks for a file, the chrome client stores the page's callback in one of two fields
 * and opens a system content picker. onActivityResult then hands the picked Uri or Uris to
 * whichever callback is stored and clears it, so each request gets one answer.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.TextView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Description: 选择文件提交，包括头像（上传，h5支持）
 */
class PublicH5UploadActivity : MBaseActivity<EmptyViewModel>() {

    /**
     * Filled from the intent in initView and reloaded on every navigation attempt, so it stays the
     * only page this activity shows.
     */
    var wb_url = ""
    /**
     * Pending single-Uri callback set by the openFileChooser overloads; null when no such request
     * is waiting.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending array callback set by onShowFileChooser; onActivityResult checks it before
     * uploadMessage.
     */
    private  var uploadMessageAboveL: android.webkit.ValueCallback<Array<Uri>>? = null

    override fun initViewModel(): EmptyViewModel = viewModel<EmptyViewModel>().value

    override fun getLayoutResId(): Int {
        return R.layout.activity_public_h5_upload
    }

    override fun initView() {
        // Read under QUERY_PAGE_URL, the key goThis writes.
        wb_url = intent.getStringExtra(QUERY_PAGE_URL).toString()
        findViewById<TextView>(R.id.tv_toolbar_main).text = "临床试验"
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        findViewById<WebView>(R.id.wv_main).settings.setJavaScriptEnabled(true);
        findViewById<WebView>(R.id.wv_main).settings.setJavaScriptCanOpenWindowsAutomatically(true);
        findViewById<WebView>(R.id.wv_main).settings.setAllowFileAccess(true);
        findViewById<WebView>(R.id.wv_main).settings.setDomStorageEnabled(true);
        findViewById<WebView>(R.id.wv_main).settings.setUseWideViewPort(true);
        findViewById<WebView>(R.id.wv_main).settings.setLoadWithOverviewMode(true);
        findViewById<WebView>(R.id.wv_main).settings.setBlockNetworkImage(false);

        findViewById<WebView>(R.id.wv_main).loadUrl(wb_url)

        loadJsToWebview()

        if (Build.VERSION.SDK_INT >= 21) {
            findViewById<WebView>(R.id.wv_main).settings.mixedContentMode = 0
        } else {
            findViewById<WebView>(R.id.wv_main).settings.mixedContentMode = 0
        }

        // Runs only in debuggable builds: it calls the static setWebContentsDebuggingEnabled(true)
        // on the platform android.webkit.WebView class through reflection, and any exception is
        // swallowed so startup goes on.
        if (Build.VERSION.SDK_INT >= 19 && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                val webviewclass = Class.forName("android.webkit.WebView")
                val method = webviewclass.getMethod(
                    "setWebContentsDebuggingEnabled",
                    Boolean::class.javaPrimitiveType
                )
                if (method != null) {
                    method.isAccessible = true
                    method.invoke(null, true)
                }

            } catch (e: Exception) {
            }

        }
        findViewById<WebView>(R.id.wv_main).setWebViewClient(object : WebViewClient() {
            // 所有跳转都重新加载初始页面
            override fun shouldOverrideUrlLoading(p0: WebView?, p1: String?): Boolean {
                // Each link or redirect reloads wb_url instead of the target, and returning true
                // stops the WebView from following the link itself. For example, a tap on a link
                // to another page brings the user back to the start page.
                p0!!.loadUrl(wb_url)
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel() // 证书校验失败时不继续加载
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        })
        findViewById<WebView>(R.id.wv_main).setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(
                p0: WebView?,
                p1: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?,
                p2: WebChromeClient.FileChooserParams?
            ): Boolean {
                // The callback is held until onActivityResult answers it; returning true means the
                // page waits for that answer.
                uploadMessageAboveL = p1
                openImageChooserActivity()
                return true
            }

            // These overloads carry no override and take the same route as onShowFileChooser, but
            // they store a single-Uri callback.
            fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                uploadMessage= valueCallback;
                openImageChooserActivity();
            }

            fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String) {
                uploadMessage= valueCallback;
                openImageChooserActivity();
            }

            fun openFileChooser(
                valueCallback: ValueCallback<Uri>,
                acceptType: String,
                capture: String
            ) {
                uploadMessage= valueCallback;
                openImageChooserActivity();
            }
        })
    }

    /**
     * 注册供h5调用的返回接口
     */
    private fun loadJsToWebview() {
        // The page reaches H5CallBack as a global JavaScript object named "backClick", so its
        // script calls backClick.backClick().
        findViewById<WebView>(R.id.wv_main).addJavascriptInterface(H5CallBack(), "backClick")
    }

    private fun openImageChooserActivity() {
        val i = Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * h5调用的返回回调
     */
    inner class H5CallBack {
        /**
         * Only methods with this annotation can be called from the page; this one just closes the
         * activity.
         */
        @JavascriptInterface
        fun backClick() {
            finish()
        }
    }

    override fun initData() {

    }

    override fun startObserver() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Returns early when no request is waiting, so a stray result cannot reach a callback
            // that was already cleared.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent gives null, which tells the page that nothing
            // was chosen.
            var result: Uri? = if (data == null || resultCode != RESULT_OK) {
                null
            } else {
                data.data
            }
            // The array path reads the intent itself; result is used only by the single-Uri branch
            // below.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }
    private fun onActivityResultAboveL(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        var results: Array<Uri>? = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                val dataString: String? = intent
                    .getDataString();
                val clipData = intent
                    .clipData
                // With multiple selection the Uris come in clipData, one array slot per item.
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri };
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData
                            .getItemAt(i);
                        results[i] = item.uri;
                    }
                }
                // If the intent also has a data string, results becomes only that one parsed Uri.
                if (dataString != null) results = arrayOf(Uri.parse(dataString));
            }
        }
        // Null is sent on cancel; clearing the field afterwards keeps a later result from
        // answering this request a second time.
        uploadMessageAboveL!!.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    companion object {
        const val QUERY_PAGE_URL = "queryPageUrl"
        /**
         * Request code that onActivityResult uses to tell picker results apart from other activity
         * results.
         */
        private const val FILE_CHOOSER_RESULT_CODE = 10000

        /**
         * Starts the activity with url stored under QUERY_PAGE_URL, the only way initView gets its
         * page.
         */
        fun goThis(context: Context, url: String) {
            val intent = Intent(context, PublicH5UploadActivity::class.java)
            intent.putExtra(QUERY_PAGE_URL, url)
            context.startActivity(intent)
        }
    }
}
