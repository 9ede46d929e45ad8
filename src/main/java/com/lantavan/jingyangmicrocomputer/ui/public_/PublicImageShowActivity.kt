/*
 * Shows one image full-screen in a zoomable PhotoView, loaded from a URL passed as an intent
 * extra. One launcher starts it with a shared-element transition from a source view and waits for
 * a result. The other starts it plainly. Tapping the image closes the screen, which plays the
 * reverse transition when one was used.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.github.chrisbanes.photoview.PhotoView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

/**
 * description: 查看图片
 * 需要传入URL路径
 * 支持缩放和图片共享动画(需要传入view)
 */
class PublicImageShowActivity : MBaseActivity<EmptyViewModel>() {

    override fun initViewModel(): EmptyViewModel {
        return EmptyViewModel()
    }

    override fun initView() {

        // Without the extra nothing is loaded and the view stays empty.
        val path = intent.getStringExtra(JUMP_KEY)
        if (path != null) {
            ImageLoader.loadImg(findViewById<PhotoView>(R.id.pv_main) as ImageView, path)
        }
    }

    override fun initData() {
        findViewById<PhotoView>(R.id.pv_main).setOnClickListener {
            // When the activity was started with scene transition options this plays the reverse
            // shared-element animation; otherwise it just finishes.
            finishAfterTransition()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_public_image_show
    }

    override fun startObserver() {

    }

    companion object {
        const val JUMP_KEY = "jumpKey"

        fun goThis(context: Context, url: String, rootView: View) {
            // context must be an Activity because of the cast, and the shared element is matched
            // by rootView's transition name.
            val option: ActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                context as Activity,
                rootView,
                ViewCompat.getTransitionName(rootView)
            )
            val intent = Intent(context, PublicImageShowActivity::class.java)
            intent.putExtra(JUMP_KEY, url)
            // Started for a result with the PublicImgActivity code so the caller can spot the
            // return.
            context.startActivityForResult(
                intent,
                AppConstant.ActivityRequestCodes.PublicImgActivity.getCode(),
                option.toBundle()
            )
        }

        fun goThis(context: Context, url: String) {
            val intent = Intent(context, PublicImageShowActivity::class.java)
            intent.putExtra(JUMP_KEY, url)
            context.startActivity(intent)
        }
    }
}
