/*
 * Shows a splash image passed in through intent extras, then moves on to the home page. This
 * happens when the user taps the image or the skip text, or after a 2.5 second wait started from
 * initData. initView runs first: it does third-party setup only when the privacy protocol was
 * accepted, then reads the extras before loading the image, since loading uses mImgUrl. Tapping
 * the image sets isGoShare, which the delayed coroutine checks so it does not open the home page a
 * second time.
 */
package com.lantavan.jingyangmicrocomputer.ui.splash

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.util.ApplicationInitUtils
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

import kotlinx.coroutines.delay

import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashStartActivity : MBaseActivity<SplashVm>() {

    //是否点击分享出去了
    var isGoShare = false
    //分享图片路径
    private var mImgUrl: String? = null
    //点击分享后跳转的url
    private var mUrl: String? = null

    companion object{
        const val PARAM_IMG = "paramImg"
        const val PARAM_URL = "paramUrl"
    }

    var isFinish=false

    override fun initViewModel() = viewModel<SplashVm>().value

    override fun initView() {
        //是否同意了隐私政策
        if (mViewModel?.isPassProtocol() == true){
            //第三方初始化
            ApplicationInitUtils.appInit(MyApplication.context)
        }
        //分享的统计表
        initShareTrace()
        initBundle()
        // Without an image extra nothing is loaded here; when one is given,
        // R.mipmap.image_guanggaoye is passed to the loader along with the path.
        mImgUrl?.let { ImageLoader.loadImg(findViewById<ImageView>(R.id.iv_splash),it,R.mipmap.image_guanggaoye) }

        findViewById<ImageView>(R.id.iv_splash).setOnClickListener {
                toMainView()
        }
        // replaces the listener set just above
        findViewById<ImageView>(R.id.iv_splash).setOnClickListener {
            isGoShare = true
            if (mUrl != null){
               toMainView()
            }else{
                toMainView()
            }
            finish()
        }
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
                toMainView()
        }
    }



    private fun initBundle() {
            mImgUrl = intent.getStringExtra(PARAM_IMG)
            mUrl = intent.getStringExtra(PARAM_URL)
    }



    private fun initShareTrace() {

    }

    private fun toMainView() {
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing HomePageActivity in the
            // task, and finish() drops the splash so Back does not return to it.
            startActivity(
                    Intent(this, HomePageActivity::class.java)
                            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
            finish()
    }

    override fun getLayoutResId() = R.layout.activity_splash_start

    override fun initData() {
        waitLoadSlide()
    }

    private fun waitLoadSlide() {
        mViewModel.launchOnUINoLoadding {
            // 1000 * 2.5 gives 2500.0, converted to a 2500 millisecond wait.
            delay((1000 * 2.5).toLong())
            if (!isGoShare){
                toMainView()
            }
        }
    }

    override fun startObserver() {

    }
}
