/*
 * Shows the slides handed over by the splash screen as a swipeable banner and leads to the home
 * page. goThis writes the slide list into the intent as a JSON string. initView reads it back,
 * turns each Item into an ItemBean and hands the beans to a Banner through the inner Adapter.
 * Tapping a slide starts the home page with FLAG_ACTIVITY_CLEAR_TOP and closes the gallery.
 */
package com.lantavan.jingyangmicrocomputer.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.ui.home.HomePageActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashGallery : MBaseActivity<SplashVm>() {

    companion object{
        private const val INTENT_PARAM_SLIDES = "intentParamSlides"

        fun goThis(context: Context, mutableList: List<Item>){
            val intent = Intent(context,SplashGallery::class.java)
            // The list travels as a JSON string, so Item only needs to be serializable by Gson.
            intent.putExtra(INTENT_PARAM_SLIDES, Gson().toJson(mutableList))
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): SplashVm = viewModel<SplashVm>().value

    override fun getLayoutResId(): Int = R.layout.activity_splash_gallery

    override fun initView() {
        // The anonymous TypeToken keeps the List<Item> element type, which a plain class literal
        // would lose to erasure.
        val slides : List<Item> = Gson().fromJson(intent.getStringExtra(INTENT_PARAM_SLIDES),object : TypeToken<List<Item>>(){}.type)
        initInfoBanner(slides)
    }

    override fun initData() {
        setListener()
    }

    override fun startObserver() {
    }

    private fun initInfoBanner(photo: List<Item>) {
        val arr_ = ArrayList<ItemBean>()
        photo.forEach {
            // Maps description to top, content to center, an empty string to bottom and image to
            // imgSrc.
            arr_.add(
                ItemBean(
                it.description, it.content, "", false, it.image
            ))
        }

        // Only the last slide gets isShowBottomButton set to true.
        arr_[arr_.size - 1].isShowBottomButton = true
        val adapter = Adapter(arr_)
        // The listener ignores the clicked data and position, so a tap on any slide goes home.
        adapter.setOnBannerListener { _, _ ->
            goHomePage()
        }
        // Passing false to setAdapter turns off infinite looping, and addBannerLifecycleObserver
        // ties the banner to this activity's lifecycle.
        findViewById<Banner<ItemBean, Adapter>>(R.id.banner_main).addBannerLifecycleObserver(this).setAdapter(adapter, false)
        // After one second the banner moves to index 1, which is the second slide.
        Handler().postDelayed({findViewById<Banner<*, *>>(R.id.banner_main).currentItem = 1}, 1000)
    }

    private fun goHomePage() {
        val intent = Intent(this, HomePageActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    inner class Adapter(val datas: List<ItemBean>) :
        BannerAdapter<ItemBean, Adapter.BannerViewHolder>(datas) {
        inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivMain: ImageView = view.findViewById(R.id.iv_main)
            val ivFirst: ImageView = view.findViewById(R.id.iv_first_page)
        }

        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_splash, parent, false)
            return BannerViewHolder(view)
        }

        override fun onBindView(holder: BannerViewHolder?, data: ItemBean?, position: Int, size: Int) {
            holder?.apply {
                data?.let { info ->
                    info.imgSrc.takeIf { !isFinishing && !isDestroyed  }?.let {
                        ImageLoader.loadImg(ivMain,it)
                    }

                }
                // The overlay is set explicitly for every position because holders are reused, and
                // a reused holder would otherwise keep it visible.
                ivFirst.visibility = if (position == 0) View.VISIBLE else View.GONE
            }
        }
    }

    private fun setListener() {
    }

    /**
     * The display model for one slide, built in initInfoBanner.
     */
    data class ItemBean(
        val top: String,
        val center: String,
        val bottom: String,
        var isShowBottomButton: Boolean,
        val imgSrc: String
    )


}
