/*
 * Shows the invite ranking screen: the current user's summary, the activity time, a banner, a
 * ranked list and a share button. initView wires the list and the button, initData asks PromoteVm
 * to load, and startObserver copies each LiveData result into the views. The share code and image
 * URL come through userExtentCode and stay in fields until the button opens PromoteShareActivity.
 * The ranking list is shared with the adapter and is refilled in place.
 */
package com.lantavan.jingyangmicrocomputer.ui.promote

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.entity.rs.CurrentUser
import com.lantavan.jingyangmicrocomputer.entity.rs.UserRanking
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.umeng.analytics.MobclickAgent
import org.koin.androidx.viewmodel.ext.android.viewModel

/*邀请排行*/
class InviteListActivity : MBaseActivity<PromoteVm>() {

    companion object{
        fun goThis(context: Context){
            context.startActivity(Intent(context,InviteListActivity::class.java))
        }
    }
    /**
     * Reading .value resolves the lazy Koin delegate at once, so PromoteVm is fetched when
     * initViewModel runs.
     */
    override fun initViewModel() = viewModel<PromoteVm>().value

    override fun getLayoutResId(): Int {
       return R.layout.activity_invite_list
    }

    private val mListDatas: MutableList<UserRanking> = mutableListOf()

    /**
     * The adapter holds this very list, so the observer clears and refills it instead of assigning
     * a new one.
     */
    private val mListAdapter = inviteItemAdapter(mListDatas)

    /**
     * Both stay empty until userExtentCode emits; a tap on share before then passes empty strings
     * to PromoteShareActivity.
     */
    var scanUrl =""
    var mShareCode =""

    override fun initView() {
        setToolbarText("邀请排行")
        initRecyleView()
        setListener()
    }

    private fun setListener(){
        findViewById<Button>(R.id.bt_share).setOnClickListener {
            PromoteShareActivity.goThis(this,scanUrl,mShareCode)
            //友盟统计
            MobclickAgent.onEvent(this,"Activity_promote_info_click")
        }
    }

    private fun initRecyleView(){
        findViewById<RecyclerView>(R.id.rc_ranking).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rc_ranking).addItemDecoration(SpacesItemDecoration(mContext).setDefaultParam())
        findViewById<RecyclerView>(R.id.rc_ranking).adapter = mListAdapter
        setEmptyView(mListAdapter,findViewById<RecyclerView>(R.id.rc_ranking),"这里什么都没有")
    }

    override fun initData() {
        mViewModel.initRequest()
    }

    override fun startObserver() {
        mViewModel.userExtentCode.observe(this) {
            mShareCode = it.promo_code
            scanUrl = it.promo_img
        }
        // Each emission redraws the whole screen; notifyDataSetChanged rebinds every row because
        // the list is swapped wholesale, not diffed.
        mViewModel.inviteList.observe(this) {
            showData(it.currentUser)
            findViewById<TextView>(R.id.tv_activity_time).text = "活动时间：${it.activity_time?:"--"}"
            ImageLoader.loadImg(findViewById<ImageView>(R.id.tv_banner),it.banner)
            mListDatas.clear()
            mListDatas.addAll(it.user_ranking)
            mListAdapter.notifyDataSetChanged()
        }
    }

    private fun showData(currentUser: CurrentUser){
        // An empty nickname shows a placeholder name rather than a blank field.
        if(currentUser.nickname.isNotEmpty()){
            findViewById<TextView>(R.id.tv_username).text = currentUser.nickname
        }else{
            findViewById<TextView>(R.id.tv_username).text = "火星来客"
        }
        ImageLoader.loadImgCircle(findViewById<ImageView>(R.id.iv_head),currentUser.avatar,R.mipmap.image_photo)
        // Null sort or coin shows as empty text; user_num goes through toString, so setText always
        // gets text and never an Int.
        findViewById<TextView>(R.id.tv_sort).text = currentUser.sort?:""
        findViewById<TextView>(R.id.tv_coin).text = currentUser.coin?:""
        findViewById<TextView>(R.id.tv_user_num).text = currentUser.user_num.toString()
    }
}
