/*
 * Shows a bundled HTML page in a WebView under a fixed title, with a share icon that hands off to
 * PublicH5Activity. goThis packs a URL and an H5Names value into the launching intent. onCreate
 * reads the H5Names back, sets the title and back button, configures and loads the WebView, and
 * then wires the share icon.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.ui.public_.h5.PublicH5Activity

class lWebViewActivity: AppCompatActivity() {

    private var shareData: AppConstant.H5Names?=null
    private var shareUrl: String=""

    companion object {
        const val QUERY_SHARE_DATA="queryShareData"
        const val QUERY_SHARE_URL="queryShareURL"
        fun goThis(context: Context,shareUrl: String,shareData: AppConstant.H5Names){
            val intent=Intent(context,lWebViewActivity::class.java)
            intent.putExtra(QUERY_SHARE_DATA, shareData)
            intent.putExtra(QUERY_SHARE_URL, shareUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lweb_view)
        initBundle()
        setToolbarText("甲流防控")
        initWebView()
        setListener()
    }
    /**
     * 设置标题和点击事件
     */
    protected fun setToolbarText(str: String) {
        val tvTitle = findViewById<TextView>(R.id.toolbar_title)

        tvTitle?.text = str
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
   private fun initBundle() {
        // The non-null cast requires the launching intent to carry this extra, as goThis supplies;
        // a launch without it throws here.
        shareData = intent.getSerializableExtra(QUERY_SHARE_DATA) as AppConstant.H5Names

    }
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = findViewById<WebView>(R.id.wv_main).getSettings()


        // JavaScript lets the asset page run its scripts, and scripts may open windows without a
        // user gesture.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true

        // Wide viewport with overview mode makes the page honor its viewport meta tag and start
        // zoomed out to fit the screen width.
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true

        findViewById<WebView>(R.id.wv_main).loadUrl("file:///android_asset/influenzaA.html")

    }
    private fun setListener() {
        //分享
        val baseUrl="https://h5.example/#/web/influenza"
        findViewById<View>(R.id.v_icon).setOnClickListener {
            PublicH5Activity.goThis(
                this,
                baseUrl,
                baseUrl,
                AppConstant.H5Names.HomeFyJLActivity
            )
            // Finishing here drops this screen from the back stack, so backing out of the H5 page
            // does not return to it.
            finish()
        }

    }
}
