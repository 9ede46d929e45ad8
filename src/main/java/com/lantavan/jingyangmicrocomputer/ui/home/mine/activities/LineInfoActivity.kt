/*
 * Shows one running line's details and lets the user step through its points. initView reads the
 * line id from the intent, asks the view model for line info and sign-up status, and the observers
 * in startObserver fill the header views and both point lists when results arrive. A horizontal
 * thumbnail list shows the plain points. A ViewPager shows a padded copy with the last point in
 * front and the first point at the end, so swiping past either edge can jump to the matching real
 * page. Selecting a page or tapping a thumbnail keeps the other view in step by shifting the index
 * by one.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.eventbus.RefreshDataEvent
import com.lantavan.jingyangmicrocomputer.entity.rs.LineInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunLinePoint
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import com.lantavan.jingyangmicrocomputer.ui.home.mine.activities.adapter.LineInfoImgAdapter
import kotlinx.android.synthetic.main.activity_line_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

class LineInfoActivity : MBaseActivity<MineActivitiesVm>() {

    companion object {
        const val LINEID = ""

        /**
         * The id is stored under LINEID, the same key initView reads it back with.
         */
        fun goThis(context: Context, id: String) {
            context.startActivity(Intent(context, LineInfoActivity::class.java).apply {
                putExtra(LINEID, id)
            })
        }
    }

    /**
     * Filled, together with coin, by setPassword whenever the view model's userInfo emits.
     */
    var is_Pass: Boolean = false

    var mViewPager: ViewPager? = null
    private var mPagerAdapter: TopViewPgaerAdapter? = null
    var lineId: String = ""
    var coin: String = ""
    override fun initViewModel() = viewModel<MineActivitiesVm>().value

    override fun getLayoutResId() = R.layout.activity_line_info


    override fun initView() {
        // If the extra is absent, getStringExtra returns null and toString turns it into the text
        // "null" instead of throwing.
        lineId = intent.getStringExtra(LINEID).toString()
        setToolbarText("线路名称")
        initRecyclerView()
        setListener()
        initData()
        // registerEventBus checks isRegistered first, so rerunning initView from the refresh event
        // does not register twice.
        registerEventBus()
    }

    private fun setListener() {
        bt_sumbit.setOnClickListener {

            // A sign-up value that has not loaded yet is null, and is handled like false, so the
            // screen just closes.
            if (mViewModel.isSignUp().value?.signUp == true) {
                MyApplicationActivity.goThis(this, lineId)
            } else {
                finish()
            }
        }
    }

    /**
     * Called from the line info observer after mData is refilled, so a new adapter is built for
     * each fresh result.
     */
    private fun initGra() {

        mViewPager = findViewById(R.id.view_pager1)
        // Captured by the listener below, so onPageScrollStateChanged knows whether the pager
        // rests on a padding page.
        var mCurrentPosition = -1
        val mRv = findViewById<RecyclerView>(R.id.rv_image_selector)

        mPagerAdapter = TopViewPgaerAdapter(this, mData)
        mPagerAdapter!!.notifyDataSetChanged()
        mViewPager!!.adapter = mPagerAdapter

        // Keeping every page alive means the jumps between padding and real pages do not inflate
        // views again.
        mViewPager!!.offscreenPageLimit = mData.size
        // Page 1 is the first real point, because page 0 holds a copy of the last one.
        mViewPager!!.currentItem = 1
        //设置页面切换缩放效果
        mViewPager!!.setPageTransformer(true, ZoomOutPageTransformer())
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {

                mCurrentPosition = position

                // Page p shows real point p-1. With points A,B,C the pager holds five pages: pages
                // 2 and 3 select thumbnails 1 and 2, while pages 0 and 1 and the last page select
                // thumbnail 0.
                if (position < mData.size - 1) {
                    if (position <= 1) {
                        mRv!!.smoothScrollToPosition(0)
                        mAdapter.setBg(0)
                    } else {
                        mRv!!.smoothScrollToPosition(position - 1)
                        mAdapter.setBg(position - 1)
                    }
                } else {
                    mRv!!.smoothScrollToPosition(0)
                    mAdapter.setBg(0)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // With five pages, resting on page 0 jumps to page 3 and resting on page 4 jumps
                // to page 1, both without animation. Pages in the middle are left alone.
                if (mData.size > 1) {
                    //判断当前页面位置，如果为第一页就把ViewPager设置为第 N-1页，
                    //判断如果为第N页就把ViewPager设置为第 1页，如果是中间页面则不去调用
                    if (mCurrentPosition == 0) {
                        mViewPager!!.setCurrentItem(mData.size - 2, false)
                    } else if (mCurrentPosition == mData.size - 1) {
                        mViewPager!!.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })

    }

    /**
     * mData is the padded list for the pager and mRData the plain list for the thumbnails.
     * mAdapter keeps the mRData reference, so clearing, refilling and notifying updates it in
     * place.
     */
    val mData = mutableListOf<RunLinePoint>()
    val mRData = mutableListOf<RunLinePoint>()
    val mAdapter = LineInfoImgAdapter(mRData)

    private fun initRecyclerView() {

        rv_image_selector.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_image_selector.adapter = mAdapter
        setEmptyView(mAdapter, rv_image_selector, "这里什么都没有")
        mAdapter.setBg(0)
        // Thumbnail i maps to pager page i+1 because of the leading copy.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            mViewPager!!.setCurrentItem(i + 1)
            mAdapter.setBg(i)
        }
    }

    override fun initData() {
        // Both results come back through the LiveData observed in startObserver, not as return
        // values.
        mViewModel.getLineInfo(lineId)
        mViewModel.getIsSignUp()
    }

    override fun startObserver() {
        mViewModel.userInfo.observe(this) {
            setPassword(it)
        }
        mViewModel.lineInfoRs.observe(this) {
            if (it != null) {
                setlineView(it)
                mData.clear()
                // Points [A,B,C] become [C,A,B,C,A]. An empty list leaves mData empty, which gives
                // the pager no pages.
                if (it.runLinePoint.isNotEmpty()) {
                    mData.add(it.runLinePoint[it.runLinePoint.size - 1])
                    mData.addAll(it.runLinePoint)
                    mData.add(it.runLinePoint[0])
                }

                mRData.clear()
                mRData.addAll(it.runLinePoint)
                mAdapter.notifyDataSetChanged()
                // This must run after mData is filled, because initGra sizes the offscreen limit
                // and the adapter from it.
                initGra()
            }
        }
        mViewModel.isSignUp().observe(this) {
            // The button text changes only when signUp is false. Otherwise the layout's text stays
            // and a click opens MyApplicationActivity.
            if (!it.signUp) {
                bt_sumbit.text = "您已参赛，快去跑步吧！"
            }
        }
    }


    private fun setlineView(it: LineInfoRs) {

        val options = RequestOptions().error(R.drawable.ic_pic_loadding_and_error).transform(
            RoundedCorners(15)
        )

        // picture must be non-null here, since the !! throws otherwise.
        Glide.with(this).load(it.picture!!).apply(options).into(iv_line_icon)

        // Null name and description show "--".
        tv_act_title.text = it.name ?: "--"
        tv_num.text = it.steps.toString()
        tv_datetime.text = "${it.days}天"
        tv_number.text = "当前共有${it.runUserNum}人参与"
        tv_line_content.text = it.description ?: "--"

    }

    private fun setPassword(userInfoRsX: UserInfoRsX) {
        is_Pass = userInfoRsX.is_pay_pass
        coin = userInfoRsX.coin
    }

    /**
     * 注册事件
     */
    private fun registerEventBus() { // 判断是否注册
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventRefreshData(refreshSugarEvent: RefreshDataEvent) {
        // Only events with isRefresh set rerun initView, which rereads the intent, refetches data
        // and reattaches the listeners.
        if (refreshSugarEvent.isRefresh) {
            initView()
        }
    }

    /**
     * Inflates one page per entry of the padded list. The inflated view itself is the page key, so
     * isViewFromObject compares identity.
     */
    private class TopViewPgaerAdapter(
        private val context: Context,
        var data: MutableList<RunLinePoint>
    ) : PagerAdapter() {

        override fun getCount(): Int {
            return data.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = View.inflate(container.context, R.layout.item_gallery2, null)

            // position runs from 0 to getCount()-1, which is within data.
            val itemBean = data[position]

            view.findViewById<TextView>(R.id.tv_title).text = itemBean.name
            view.findViewById<TextView>(R.id.tv_content).text = itemBean.description

            val imageView = view.findViewById<ImageView>(R.id.item_iv_gallery)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val options =
                RequestOptions().error(R.drawable.ic_pic_loadding_and_error).transform(
                    RoundedCorners(30)
                )
            Glide.with(context).load(itemBean.picture).apply(
                options
            ).into(imageView)
            // The returned view is the key that destroyItem later removes from the container.
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
