/*
 * Runs a combined search screen: a typed word, a history tag or a hot word is stored as
 * SearchMainVM.keyword and sent to searchResult. One result then fills hospital, goods, article
 * and video lists, each a RecyclerView whose adapter was given a header when the property was
 * built. While the field is empty, history tags and hot words show and the results scroll is
 * hidden; a result reverses that. startObserver is the only place view-model LiveData reaches the
 * views. The stored keyword is shared state read later by the header "more" links, and referer
 * carries a value from detaill to the hospital web page.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.search

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.ClearableEditText
import com.lantavan.jingyangmicrocomputer.common.SpacesItemDecoration
import com.lantavan.jingyangmicrocomputer.common.video.VideoPlayOnlyClickView
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.ui.home.homeSearch.HomeShopSearchActivity
import com.lantavan.jingyangmicrocomputer.ui.home.informationTab.video.VideoInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InterNetHospitalWebActivity
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHospitalAdapter
import com.lantavan.jingyangmicrocomputer.ui.home.shop.GoodsAdapter
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillActivity
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.portal.AdvisoryAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService.ExpertsServiceIndexActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneDoctorAdapter
import com.lantavan.jingyangmicrocomputer.util.LoginPermissionUtil
import com.umeng.analytics.MobclickAgent

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SearchMainActivity : MBaseActivity<SearchMainVM>() {
    /**
     * Koin's getViewModel returns the SearchMainVM kept in this activity's ViewModelStore, so a
     * configuration change gets the same instance back.
     */
    override fun initViewModel(): SearchMainVM {
        return getViewModel()
    }

    /**
     * Each list is passed to its adapter at construction and afterwards only changed in place
     * (clear, addAll) followed by notifyDataSetChanged. mDoctorDatas is not written anywhere in
     * this activity.
     */
    private val mDoctorDatas = mutableListOf<DoctorItemRs>()

    private val mHospitalDatas = mutableListOf<InternetHospitalListRs.Item>()

    private val mGoodsDatas = mutableListOf<GoodsRs>()

    private val mAdvistoryDatas = mutableListOf<AdvistoryListItemRs>()

    private val mVideoDatas = mutableListOf<VideoListRs>()

    /**
     * Headers are inflated from the application context with a null parent, so layout_* attributes
     * on the header's root view are not applied. The header is built while this property is
     * initialised, before initView runs.
     */
    private val mDoctorAdapter = InquiryPhoneDoctorAdapter(mDoctorDatas).apply {
        val view =
            LayoutInflater.from(MyApplication.mApplication)
                .inflate(R.layout.layout_search_list_top_inquiry, null, false).apply {
                    findViewById<TextView>(R.id.tv_search_inquiry).apply {
                        setOnClickListener {
                            // mViewModel is read only when the text is tapped, not while the
                            // adapter property is initialised. The URL request is the block handed
                            // to the login check, so whether it runs depends on that check.
                            LoginPermissionUtil.checkLoginStatusAndAutoLogin(this@SearchMainActivity) {
                                mViewModel.getInterHospitalUrl("https://patient.portal.example/quick_inquery")
                            }
                        }
                    }
                }
        addHeaderView(view)
    }

    /**
     * Hospital, goods, article and video adapters share the layout_search_list_top header and
     * differ only in the tv_title text. The tv_more view in each header is wired in initRecyle.
     */
    private val mHospitalAdapter = InternetHospitalAdapter(mHospitalDatas).apply {
        val view =
            LayoutInflater.from(MyApplication.mApplication)
                .inflate(R.layout.layout_search_list_top, null, false).apply {
                    findViewById<TextView>(R.id.tv_title).apply {
                        setText("相关医院")
                    }
                }
        addHeaderView(view)
    }

    private val mGoodsAdapter = GoodsAdapter(mGoodsDatas).apply {
        val view =
            LayoutInflater.from(MyApplication.mApplication)
                .inflate(R.layout.layout_search_list_top, null, false).apply {
                    findViewById<TextView>(R.id.tv_title).apply {
                        setText("相关商品")
                    }
                }
        addHeaderView(view)
    }

    private val mAdvisoryAdapter =
        AdvisoryAdapter(mAdvistoryDatas).apply {

            val view =
                LayoutInflater.from(MyApplication.mApplication)
                    .inflate(R.layout.layout_search_list_top, null, false).apply {
                        findViewById<TextView>(R.id.tv_title).apply {
                            setText("相关文章")
                        }
                    }
            addHeaderView(view)
        }

    private val mVideoAdapter =
        SearchVideoAdapter(mVideoDatas).apply {

            val view =
                LayoutInflater.from(MyApplication.mApplication)
                    .inflate(R.layout.layout_search_list_top, null, false).apply {
                        findViewById<TextView>(R.id.tv_title).apply {
                            setText("相关视频")
                        }
                    }
            addHeaderView(view)

        }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_main
    }

    override fun initView() {
        setToolbarText("搜索")
        findViewById<ClearableEditText>(R.id.et_search).setHintStr("搜疾病、医院")

        // The results scroll stays hidden at this point; it is first shown by
        // showRecyleViewAndHideHistory when a result arrives.
        initSearchHistory()
        initRecyle()
        initListener()

    }

    private fun initSearchHistory() {
        mViewModel.getAllTag()
    }

    private fun initListener() {
        // onSearchCallBack starts a search with the field's text. onEmptyText fires when the field
        // is cleared and brings the start state back.
        findViewById<ClearableEditText>(R.id.et_search).setCallBack(object : ClearableEditText.CallBack {
            override fun onSearchCallBack(text: String) {
                onSearchText(text)
            }

            override fun onEmptyText() {
                // Undoes showRecyleViewAndHideHistory: the history row, tag chips and hot words
                // come back, and the results scroll is hidden. The lists keep their old items
                // until the next result replaces them.
                findViewById<LinearLayout>(R.id.ll_saerch_history).setVisibility(View.VISIBLE)
                findViewById<FlexboxLayout>(R.id.fl_search).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_search_hot).setVisibility(View.VISIBLE)
                findViewById<FlexboxLayout>(R.id.fl_search_hot).setVisibility(View.VISIBLE)
                findViewById<NestedScrollView>(R.id.scroll).setVisibility(View.GONE)

            }

        })
    }

    private fun onSearchText(text: String) {
        // keyword is stored before the request, so the mainSearchResult observer and the goods,
        // article and video "more" links read the word of this search. Text from a chip arrives
        // here untrimmed.
        mViewModel.keyword = text
        mViewModel.searchResult(text)
    }

    private fun initRecyle() {
        // One decoration instance is added to all five lists. Each setParam call passes the same
        // colour and a 10dp gap, so the lists end up with identical spacing.
        val decoration = SpacesItemDecoration(this)

        //   医生
        findViewById<RecyclerView>(R.id.rv_doctor).layoutManager = LinearLayoutManager(this@SearchMainActivity)
        findViewById<RecyclerView>(R.id.rv_doctor).adapter = mDoctorAdapter
        decoration.setParam(R.color.default_background, decoration.dip2px(10f))
        findViewById<RecyclerView>(R.id.rv_doctor).addItemDecoration(decoration)

        // Safe calls mean nothing is wired if a header has no tv_more. The doctor "more" link
        // passes an empty string, not the keyword.
        mDoctorAdapter.headerLayout?.findViewById<TextView>(R.id.tv_more)?.let {
            it.setOnClickListener {
                ExpertsServiceIndexActivity.goThis(this@SearchMainActivity, "")
            }
        }

        //  医院
        findViewById<RecyclerView>(R.id.rv_hospital).layoutManager = LinearLayoutManager(this@SearchMainActivity)
        findViewById<RecyclerView>(R.id.rv_hospital).adapter = mHospitalAdapter
        decoration.setParam(R.color.default_background, decoration.dip2px(10f))
        findViewById<RecyclerView>(R.id.rv_hospital).addItemDecoration(decoration)
        // position indexes mHospitalDatas directly. sign == 1 logs the analytics event and hands
        // the id to initHospitalList. Any other sign, including 0, opens HospitalInfoActivity with
        // the id as a string.
        mHospitalAdapter.setOnItemClickListener { adapter, view, position ->
            val id = mHospitalDatas.get(position).id
            if (mHospitalDatas[position].sign == 1) {
                MobclickAgent.onEvent(this, "Activity_Internet_hospital_click")
                mViewModel.initHospitalList(id)
            } else {
                //   本地医院
                HospitalInfoActivity.goThis(this, mHospitalDatas[position].id.toString())
            }
        }
        mHospitalAdapter.headerLayout?.findViewById<TextView>(R.id.tv_more)?.let {
            it.setOnClickListener {
                // Goes through the same getInterHospitalUrl call as the doctor header's inquiry
                // text, with a different address.
                mViewModel.getInterHospitalUrl("https://patient.portal.example/searchHospital")
            }
        }

        //  商品
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this@SearchMainActivity)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = mGoodsAdapter
        decoration.setParam(R.color.default_background, decoration.dip2px(10f))
        findViewById<RecyclerView>(R.id.rv_goods).addItemDecoration(decoration)
        // goods_id is passed as a string to MallInfoActivity.goInfo.
        mGoodsAdapter.setOnItemClickListener { adapter, view, position ->
            MallInfoActivity.goInfo(this, mGoodsDatas[position].goods_id.toString())
        }
        mGoodsAdapter.headerLayout?.findViewById<TextView>(R.id.tv_more)?.let {
            it.setOnClickListener {
                HomeShopSearchActivity.goThis(this@SearchMainActivity, mViewModel.keyword)
            }
        }

        //  文章
        findViewById<RecyclerView>(R.id.rv_article).layoutManager = LinearLayoutManager(this@SearchMainActivity)
        findViewById<RecyclerView>(R.id.rv_article).adapter = mAdvisoryAdapter
        decoration.setParam(R.color.default_background, decoration.dip2px(10f))
        findViewById<RecyclerView>(R.id.rv_article).addItemDecoration(decoration)
        // The article's id and post_title are both read from mAdvistoryDatas at the tapped
        // position.
        mAdvisoryAdapter.setOnItemClickListener { adapter, view, position ->
            InfomationDetaillActivity.goThisResult(
                this,
                mAdvistoryDatas[position].id.toString(),
                mAdvistoryDatas[position].post_title
            )
        }
        mAdvisoryAdapter.headerLayout?.findViewById<TextView>(R.id.tv_more)?.let {
            it.setOnClickListener {
                SearchInfomationActivity.goThis(this@SearchMainActivity, mViewModel.keyword)
            }
        }

        //  视频

        findViewById<RecyclerView>(R.id.rv_video).layoutManager = LinearLayoutManager(this@SearchMainActivity)
        findViewById<RecyclerView>(R.id.rv_video).adapter = mVideoAdapter
        decoration.setParam(R.color.default_background, decoration.dip2px(10f))
        findViewById<RecyclerView>(R.id.rv_video).addItemDecoration(decoration)
        // The click opens VideoInfoActivity by id through mContext. The play view argument is not
        // used.
        mVideoAdapter.setCheckListener(object : SearchVideoAdapter.CheckListener {
            override fun onClickVideo(bean: VideoListRs, play: VideoPlayOnlyClickView) {
                VideoInfoActivity.goThis(mContext, bean.id.toString())
            }
        })
        mVideoAdapter.headerLayout?.findViewById<TextView>(R.id.tv_more)?.let {
            it.setOnClickListener {
                SearchVideoActivity.goThis(this@SearchMainActivity, mViewModel.keyword)
            }
        }

    }

    override fun initData() {
        // getAllTag also runs in initSearchHistory. If both answers reach tags, setTagViews clears
        // fl_search first, so the second answer replaces the chips rather than doubling them.
        mViewModel.getAllTag()
        mViewModel.getSearchKeyword("index")
    }

    override fun startObserver() {
        // Each emission inflates one chip per word with fl_search_hot as parent but attachToRoot
        // false. That gives the chip Flexbox layout params, and it is then added to fl_search_hot
        // explicitly. Existing chips are not removed first.
        mViewModel.searchHotResult.observe(this) {
            it?.let { hotList ->
                for (i in hotList.indices) {
                    val view = LayoutInflater.from(this)
                        .inflate(R.layout.item_search_history, findViewById<FlexboxLayout>(R.id.fl_search_hot), false)
                    findViewById<FlexboxLayout>(R.id.fl_search_hot).addView(view)
                    view.findViewById<TextView>(R.id.tv_item_search_label).setText(hotList[i])
                    view.setOnClickListener {
                        // The field shows the trimmed word, but the search is sent with the
                        // untrimmed one, which also becomes the keyword.
                        findViewById<ClearableEditText>(R.id.et_search).setText(hotList[i].trim())
                        // Hiding the keyboard and calling setViewSearchEnd before searching
                        // matches what the tag chips in setTagViews do.
                        findViewById<ClearableEditText>(R.id.et_search).hideKeyBoard()
                        findViewById<ClearableEditText>(R.id.et_search).setViewSearchEnd()
                        onSearchText(hotList[i])
                    }
                }
            }
        }
        // A null emission is ignored, so the screen keeps its previous results and visibility.
        mViewModel.mainSearchResult.observe(this) {
            it?.let {
                // The doctor section changes only here: its header's tv_type shows the keyword
                // stored by onSearchText. Its list is not refreshed from the result.
                mDoctorAdapter.headerLayout?.findViewById<TextView>(R.id.tv_type)?.let {
                    it.setText(mViewModel.keyword)
                }
                // Visibility is set before the lists are refilled. It reads
                // mainSearchResult.value, which LiveData has already set to this emitted result by
                // the time observers are called.
                showRecyleViewAndHideHistory()
                mHospitalDatas.clear()
                mHospitalDatas.addAll(it.hospital)
                mHospitalAdapter.notifyDataSetChanged()

                mGoodsDatas.clear()
                mGoodsDatas.addAll(it.goods)
                mGoodsAdapter.notifyDataSetChanged()

                mAdvistoryDatas.clear()
                mAdvistoryDatas.addAll(it.article)
                mAdvisoryAdapter.notifyDataSetChanged()

                mVideoDatas.clear()
                mVideoDatas.addAll(it.videos)
                mVideoAdapter.notifyDataSetChanged()
            }
        }
        // Every emission rebuilds the history chips, including the one that follows deleteAllTag.
        mViewModel.tags.observe(this) {
            setTagViews(it)
        }

        mViewModel.detaill.observe(this) {
            // A null or empty wx_pay_notify_url gives an empty referer; for example, "" gives ""
            // and "abc" gives "abc". The hospital page opened later uses whatever referer holds
            // when hospitalDetaill fires.
            if (it.wx_pay_notify_url == null || it.wx_pay_notify_url.length == 0)
                referer = ""
            else
                referer = it.wx_pay_notify_url
        }

        mViewModel.hospitalDetaill.observe(this) {

            // The page address is the current value of hospitalDetaill converted with toString(),
            // not a field of it.
            InterNetHospitalWebActivity.goThis(this, mViewModel.hospitalDetaill.value.toString(), referer)
        }

        // A value already held when this screen subscribes was opened before, so only newer results open the page.
        val openedUrlRs = mViewModel.interHospitalUrlRs.value
        // The comparison is by identity. The object held at subscription is skipped even if
        // emitted again, while a new object with equal fields still opens the page.
        mViewModel.interHospitalUrlRs.observe(this) {
            it?.takeIf { it !== openedUrlRs }?.let {
                InterNetHospitalWebActivity.goThis(this, it.outer_link, it.wx_pay_notify_url)
            }
        }
    }

    /**
     * rv_doctor is always shown so its header stays visible. The other lists are shown only when
     * their section has at least one item. A list whose section is empty is hidden, including one
     * shown by an earlier search.
     */
    private fun showRecyleViewAndHideHistory() {
        // The scroll is shown even when mainSearchResult has no value. In that case the
        // RecyclerViews keep their earlier visibility.
        findViewById<NestedScrollView>(R.id.scroll).setVisibility(View.VISIBLE)
        mViewModel.mainSearchResult.value?.let {
            findViewById<RecyclerView>(R.id.rv_doctor).setVisibility(View.VISIBLE)
            // Example: hospital 2, goods 0, article 1 and videos 0 leave rv_doctor, rv_hospital
            // and rv_article visible, and rv_goods and rv_video gone.
            findViewById<RecyclerView>(R.id.rv_hospital).setVisibility(if (it.hospital.size > 0) View.VISIBLE else View.GONE)
            findViewById<RecyclerView>(R.id.rv_goods).setVisibility(if (it.goods.size > 0) View.VISIBLE else View.GONE)
            findViewById<RecyclerView>(R.id.rv_article).setVisibility(if (it.article.size > 0) View.VISIBLE else View.GONE)
            findViewById<RecyclerView>(R.id.rv_video).setVisibility(if (it.videos.size > 0) View.VISIBLE else View.GONE)

        }
        // The history row and both chip areas are hidden whatever the result holds.
        findViewById<LinearLayout>(R.id.ll_saerch_history).setVisibility(View.GONE)
        findViewById<FlexboxLayout>(R.id.fl_search).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_search_hot).setVisibility(View.GONE)
        findViewById<FlexboxLayout>(R.id.fl_search_hot).setVisibility(View.GONE)
    }

    private fun setTagViews(tags: List<String>) {
        if (tags == null) {
            return
        }

        // Clearing first makes each call a full rebuild, so a shorter tag list leaves no stale
        // chips.
        findViewById<FlexboxLayout>(R.id.fl_search).removeAllViews()
        // An empty list hides the whole history block, including the delete icon inside
        // ll_saerch_history.
        if (tags.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_saerch_history).setVisibility(View.GONE)
            findViewById<FlexboxLayout>(R.id.fl_search).setVisibility(View.GONE)

        } else {
            findViewById<LinearLayout>(R.id.ll_saerch_history).setVisibility(View.VISIBLE)
            findViewById<FlexboxLayout>(R.id.fl_search).setVisibility(View.VISIBLE)
            // The listener is set again on every non-empty update, replacing the earlier one.
            findViewById<ImageView>(R.id.tv_delete).setOnClickListener {
                mViewModel.deleteAllTag()
            }

            // Chips are added in list order, so tags[0] comes first in the Flexbox.
            for (i in tags.indices) {
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.item_search_history, findViewById<FlexboxLayout>(R.id.fl_search), false)
                view.findViewById<TextView>(R.id.tv_item_search_label).setText(tags[i])
                view.setOnClickListener {
                    findViewById<ClearableEditText>(R.id.et_search).setText(tags[i].trim())
                    findViewById<ClearableEditText>(R.id.et_search).hideKeyBoard()
                    findViewById<ClearableEditText>(R.id.et_search).setViewSearchEnd()
                    // As with hot words, the search is sent with the untrimmed tag, which also
                    // becomes the keyword.
                    onSearchText(tags[i])
                }
                findViewById<FlexboxLayout>(R.id.fl_search).addView(view)
            }
        }
    }

    /**
     * Starts empty and is replaced only by the detaill observer. It is read by the hospitalDetaill
     * observer when it opens the web page.
     */
    var referer = ""

    companion object {
        /**
         * No extras are passed. The screen starts with an empty field and requests tags and hot
         * words itself in initView and initData.
         */
        fun goThis(context: Context) {
            val intent = Intent(context, SearchMainActivity::class.java)
            context.startActivity(intent)
        }
    }

}
