/*
 * Screen showing three services and three recommended articles fetched by XlVm. initView sets the
 * title, requests the recommendation and wires the taps, while startObserver fills texts and
 * thumbnails whenever xlItemRs emits. The tap handlers read xlItemRs at tap time rather than
 * keeping a copy, so they use the latest delivered result. LiveData hands its latest value to a
 * new observer, so a result that lands before observing still reaches the views.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.xl

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexNoSearchActivity
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil

import org.koin.androidx.viewmodel.ext.android.getViewModel

class XlActivity: MBaseActivity<XlVm>()  {

    companion object {
        fun goThis(context: Context) {
            context.startActivity(Intent(context,XlActivity::class.java))
        }
    }
    override fun getLayoutResId() = R.layout.activity_xl

    /**
     * Koin builds XlVm and supplies its repository.
     */
    override fun initViewModel() =getViewModel<XlVm>()

    /**
     * Nothing is loaded here; the request goes out from initView.
     */
    override fun initData() {

    }

    override fun initView() {
            setToolbarText("心理咨询")
            // The result comes back through xlItemRs, not as a return value, so the observer fills
            // the views.
            mViewModel.getRecommend()
        setListener()

    }
    fun setListener(){
        // A tap does nothing if the recommendation has not arrived
        // yet.
        findViewById<ImageView>(R.id.article1_thumbnail).setOnClickListener {
            val rs = mViewModel.xlItemRs.value ?: return@setOnClickListener
            // The numeric article id is passed as a string, together with the article title.
            InfomationDetaillActivity.goThisResult(this, rs.article1.id.toString(),
                rs.article1.post_title
            )
        }
        findViewById<ImageView>(R.id.article2_thumbnail).setOnClickListener {

            val rs = mViewModel.xlItemRs.value ?: return@setOnClickListener
            InfomationDetaillActivity.goThisResult(this, rs.article2.id.toString(),
                rs.article2.post_title
            )
        }
        findViewById<ImageView>(R.id.article3_thumbnail).setOnClickListener {

            val rs = mViewModel.xlItemRs.value ?: return@setOnClickListener
            InfomationDetaillActivity.goThisResult(this, rs.article3.id.toString(),
                rs.article3.post_title
            )
        }
        findViewById<Button>(R.id.wo_yao_zi_xun).setOnClickListener {
            // The block that opens the expert list is handed to LoginPermissionUtil, which decides
            // whether and when it runs.
            LoginPermissionUtil.checkLoginStatusAndAutoLogin(this) {
                startActivity(
                    Intent(
                        this, ExpertsServiceIndexNoSearchActivity::class.java,
                    )
                )

            }

        }
    }

    override fun startObserver() {
        // Registered with this activity as owner, so updates reach the views only while it is
        // started and stop once it is destroyed.
        mViewModel.xlItemRs.observe(this){

            if (it != null) {
                // Each service fills a pair: its ratio goes in the odd TextView and its title,
                // prefixed "· ", in the next one, so service1 with title T puts its ratio in tv_1
                // and "· T" in tv_2.
                findViewById<TextView>(R.id.tv_1).text= mViewModel.xlItemRs.value!!.service.service1.ratio
                findViewById<TextView>(R.id.tv_2).text= "· " + mViewModel.xlItemRs.value!!.service.service1.title
                findViewById<TextView>(R.id.tv_3).text= mViewModel.xlItemRs.value!!.service.service2.ratio
                findViewById<TextView>(R.id.tv_4).text= "· " + mViewModel.xlItemRs.value!!.service.service2.title
                findViewById<TextView>(R.id.tv_5).text= mViewModel.xlItemRs.value!!.service.service3.ratio
                findViewById<TextView>(R.id.tv_6).text= "· " + mViewModel.xlItemRs.value!!.service.service3.title
                findViewById<TextView>(R.id.article1_post_title).text= mViewModel.xlItemRs.value!!.article1.post_title
                findViewById<TextView>(R.id.article2_post_title).text= mViewModel.xlItemRs.value!!.article2.post_title
                findViewById<TextView>(R.id.article3_post_title).text= mViewModel.xlItemRs.value!!.article3.post_title

                // Glide.with(this) ties each image load to the activity's lifecycle; these
                // thumbnail views also carry the article tap handlers.
                Glide.with(this)
                    .load( mViewModel.xlItemRs.value!!.article1.thumbnail)
                    .into(findViewById(R.id.article1_thumbnail))
                Glide.with(this)
                    .load( mViewModel.xlItemRs.value!!.article2.thumbnail)
                    .into(findViewById(R.id.article2_thumbnail))
                Glide.with(this)
                    .load( mViewModel.xlItemRs.value!!.article3.thumbnail)
                    .into(findViewById(R.id.article3_thumbnail))
            }
        }
    }



}
