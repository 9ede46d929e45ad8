/*
 * Routes the app's first screen each time it resumes. Users who have not passed the protocol go to
 * the protocol page. On a first launch it requests slides and waits up to 2 seconds; otherwise it
 * goes straight to the start page. The isGoSplash flag links the slides observer and the timeout,
 * so the timeout skips navigation once slides have arrived.
 */
package com.lantavan.jingyangmicrocomputer.ui.splash

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.home.mine.userProtocol.UserProtocolStartActivity
import com.lantavan.jingyangmicrocomputer.util.GetOaidObject
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : MBaseActivity<SplashVm>() {

    /**
     * Set by the slides observer and read by the delayed fallback in checkView.
     */
    var isGoSplash = false

    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun initViewModel(): SplashVm = viewModel<SplashVm>().value

    override fun initView() {
    }

    override fun initData() {
        // The OAID SDK is initialized only once the protocol has been accepted.
        if (mViewModel?.isPassProtocol() == true){
            GetOaidObject.initOaidSdk(applicationContext)
        }
    }

    override fun startObserver() {
        // Each delivery of slides records the first launch, opens the gallery with the list and
        // closes this screen.
        mViewModel.slides.observe(this){
            isGoSplash = true
            mViewModel.saveFirstGo()
            SplashGallery.goThis(this,it)
            finish()
        }
    }

    override fun onResume() {
        // Routing runs on every resume, so it runs again when the user comes back to this screen,
        // such as from the protocol page.
        super.onResume()
        checkView()
    }

    private fun checkView(){
        if (!mViewModel.isPassProtocol()){
            goNext(UserProtocolStartActivity::class.java)
        }


        else{
            if (mViewModel.isFristGo()){
                //是第一次启动
                //获取 slides
                mViewModel.requestSlides()
                // if the slides have not arrived after 2 seconds, go on to the start page
                mViewModel.launchOnUINoLoadding {
                    delay(2000)
                    // If the slides came first, isGoSplash is already true and this block does
                    // nothing.
                    if (!isGoSplash){
                        goNext(SplashStartActivity::class.java)
                        finish()
                    }
                }
            }else{
                goNext(SplashStartActivity::class.java)
                finish()
            }
        }
    }
}
