/*
 * Shows one image full screen, with its URL passed in the JUMP_KEY extra. The launcher that takes
 * a view starts a shared-element transition, and tapping the image plays it back through
 * finishAfterTransition. No ViewModel work or observers are set up.
 */
package com.lantavan.jingyangmicrocomputer.ui.publics

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.view.ViewCompat
import com.github.chrisbanes.photoview.PhotoView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.gobal.EmptyViewModel
import com.lantavan.jingyangmicrocomputer.util.ImageLoader

class PublicImageShowActivity : MBaseActivity<EmptyViewModel>() {

    companion object {

        const val JUMP_KEY = "jumpKey"

        /**
         * The context is cast to Activity for the scene transition, and rootView's transition name
         * is reused as the shared element name.
         */
        fun goThis(context: Context, url: String,rootView: View) {
            val options = ActivityOptions.makeSceneTransitionAnimation(
                context as Activity,
                rootView,
                ViewCompat.getTransitionName(rootView)
            )

            context.startActivity(
                Intent(context, PublicImageShowActivity::class.java).apply {
                    putExtra(JUMP_KEY, url)
                }, options.toBundle()
            )
        }

        fun goThis(context: Context, url: String) {
            context.startActivity(
                Intent(context, PublicImageShowActivity::class.java).apply {
                    putExtra(JUMP_KEY, url)
                }
            )
        }
    }

    override fun initViewModel() = EmptyViewModel()

    override fun initView() {
        // Null if the extra was not set, and handed to the loader as it is.
        val url = intent.getStringExtra(JUMP_KEY)

        ImageLoader.loadImg(findViewById(R.id.pv_main), url)
    }

    override fun initData() {
        findViewById<PhotoView>(R.id.pv_main).setOnClickListener {
            finishAfterTransition()
        }
    }

    override fun startObserver() {
    }

    override fun getLayoutResId(): Int = R.layout.activity_public_image_show
}
