/*
 * Shows a hospital tab with a pull-to-refresh paged list, a three-column grid of up to six
 * recommended hospitals and a clickable image banner, all fed by LiveData from the view model. The
 * adapters are built over the fragment's own mutable lists, so each observer clears or extends
 * those lists in place and then calls notifyDataSetChanged. Clicks on a hospital with sign 1, or
 * on a banner entry of type "outlink", ask the view model for that hospital's page. The
 * hospitalDetaill observer then opens that page in a web activity, passing the referer captured
 * from detaill. Other clicks open the hospital info screen. The region and filter pop-ups write
 * the user's choice into the view model, and the region pop-up also starts a new search.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseFragment
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.FilterProvincePop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalFilterPop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalInfoActivity
import com.lantavan.jingyangmicrocomputer.util.ImageLoader
import com.lantavan.jingyangmicrocomputer.util.PopwindowUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * A tab fragment whose view model comes from Koin through getViewModel; the layout is
 * fragment_internet_hospital_tab.
 */
class InternetHospitalTabFragment : MBaseFragment<InternteHospitalVm>() {


    /**
     * Rebuilt on every setFilterPop call, which happens each time initView runs.
     */
    var hospitalFilterPop: HospitalFilterPop? = null
    /**
     * Created lazily by newInstanceAddressPop and reused afterwards, so its listener and dismiss
     * handler are attached only once.
     */
    var popAddress: FilterProvincePop? = null
    var hospitalUrl = ""
    /**
     * Held by reference inside mRecommendAdapter, so it must be changed in place and never
     * reassigned, or the grid would stop reflecting updates.
     */
    val mRecommendDatas: MutableList<InternetHospitalListRs.Item> = mutableListOf()
    val mRecommendAdapter = RecommendHospitalAdapter(mRecommendDatas)
    /**
     * The main list's backing data, shared with mAdapter in the same way; paging appends to it.
     */
    val mDatas: MutableList<InternetHospitalListRs.Item> = mutableListOf()
    val mAdapter = InternetHospitalAdapter(mDatas)
    //互联网医院referer
    var referer = ""
    companion object {
        fun newInstance() = InternetHospitalTabFragment()
    }


    override fun initViewModel(): InternteHospitalVm = getViewModel()

    /**
     * The order matters: the lists and their adapters are wired before the first refresh is
     * requested, and then location and pop-up listeners are set up.
     */
    override fun initView() {
        initRecycleView()
        initData()
        initRecommendRecycleView()
        mViewModel.initLocation()
        setListener()
    }

    override fun initData() {
        mViewModel.onRefresh()
    }

    private fun setListener() {
        setAddressPop()
        setFilterPop()
    }

    override fun startObserver() {
        mViewModel.slides.observe(this) {
            it?.let { it1 -> setBanner(it1) }
        }
        mViewModel.hospitalList.observe(this) {
            // The first page replaces the rows, and later pages are appended. For example, a
            // refresh returning 10 items shows 10 rows, and a load-more returning 10 more shows
            // 20. Only the matching refresh or load-more spinner is stopped.
            if (mViewModel.isFirstPage()) {
                mDatas.clear()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_internet_hospital).finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_internet_hospital).finishLoadMore()
            }
            mDatas.addAll(it)
            mAdapter.notifyDataSetChanged()
        }
        //为您推荐
        mViewModel.recommendHospitalList.observe(this) {
            // A null emission leaves the previous recommendations in place, though the adapter is
            // still notified.
            it?.let { it1 ->
                mRecommendDatas.clear()
                // Caps the grid at six entries, which is two rows of three; shorter lists are kept
                // whole.
                mRecommendDatas.addAll(it1.take(6))
            }
            mRecommendAdapter.notifyDataSetChanged()
        }
        //互联网医院referer
        mViewModel.detaill.observe(this) {
            // Stays an empty string when the notify URL is null or empty, and that empty value is
            // what the web page receives as its referer.
            referer = if (it.wx_pay_notify_url.isNullOrEmpty()) "" else it.wx_pay_notify_url!!
        }
        mViewModel.hospitalDetaill.observe(this) {
            // Reads the LiveData's current value and converts it to text, rather than using the
            // lambda argument.
            val url = mViewModel.hospitalDetaill.value.toString()
            InterNetHospitalWebActivity.goThis(requireActivity(), url, referer)
        }
    }

    private fun setBanner(slides: List<Item>) {
        // Keeps the same order as slides, so a banner position indexes both the image URL and its
        // slide's link.
        val urls = slides.map { it.image }
        requireView().findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner_main).addBannerLifecycleObserver(this)
            .setAdapter(object : BannerImageAdapter<String>(urls) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: String?,
                    position: Int,
                    size: Int
                ) {
                    val url = slides[position].url
                    val id = slides[position].id
                    holder?.imageView?.scaleType = ImageView.ScaleType.FIT_XY
                    // Shows the chat-image drawable as the placeholder while the slide image
                    // loads.
                    ImageLoader.loadImg(holder?.imageView!!, data!!, R.drawable.ic_chat_img)
                    holder.imageView.setOnClickListener {
                        if (TextUtils.isEmpty(url)) {
                            return@setOnClickListener
                        } else {
                            //url格式：类型-医院id
                            val split = url.split("-")
                            if (split.size < 2) return@setOnClickListener
                            if (split[0]=="outlink"){
                                MobclickAgent.onEvent(requireContext(), "Activity_Internet_hospital_click")
                                val parseInt = split[1].toInt()
                                mViewModel.initHospitalList(parseInt)
                            }else{
                                HospitalInfoActivity.goThis(requireActivity(),split[1])
                            }
                        }
                    }
                }

            })
            .setIndicator(RectangleIndicator(requireContext()))
    }

    private fun initRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rv_hospital).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_hospital).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                else -> {
                    val id = mDatas[position].id
                    // sign 1 marks a hospital that is opened through the web page flow; any other
                    // value opens the native detail screen with the id as text.
                    if(mDatas[position].sign == 1){
                        //统计互联网医院点击次数
                        MobclickAgent.onEvent(requireContext(), "Activity_Internet_hospital_click")
                        mViewModel.initHospitalList(id)
                    }else{
                        //点击后进入医院详情页
                        HospitalInfoActivity.goThis(requireActivity(),mDatas[position].id.toString())
                    }
                }
            }
        }
        setEmptyView(
            mAdapter,
            requireView().findViewById(R.id.rv_hospital),
            "这里什么都没有"
        )
        mViewModel.setSmartLayout(requireView().findViewById(R.id.srl_internet_hospital), true)
        // Pull-to-refresh reloads from the first page, and load-more asks the view model for the
        // next page; the hospitalList observer then decides between replacing and appending.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_internet_hospital).setOnRefreshListener {
            mViewModel.onRefresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_internet_hospital).setOnLoadMoreListener {
            mViewModel.onLoad()
        }
    }



    private fun initRecommendRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_hospital).layoutManager =
            GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_hospital).adapter = mRecommendAdapter
        mRecommendAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                else -> {
                    val id = mRecommendDatas[position].id
                    if(mRecommendDatas[position].sign == 1){
                        //统计互联网医院点击次数
                        MobclickAgent.onEvent(requireContext(), "Activity_Internet_hospital_click")
                        mViewModel.initHospitalList(id)
                    }else{
                        //点击后进入医院详情页
                        HospitalInfoActivity.goThis(requireActivity(),mRecommendDatas[position].id.toString())
                    }
                }
            }
        }
        setEmptyView(
            mRecommendAdapter,
            requireView().findViewById(R.id.rv_recommend_hospital),
            "这里什么都没有"
        )
        // Registers the same refresh and load-more behaviour and the same setSmartLayout call as
        // initRecycleView, on the same refresh layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_internet_hospital).setOnRefreshListener {
            mViewModel.onRefresh()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_internet_hospital).setOnLoadMoreListener {
            mViewModel.onLoad()
        }
        mViewModel.setSmartLayout(requireView().findViewById(R.id.srl_internet_hospital), true)

    }


    //省市区选择器
    private fun setAddressPop() {
        requireView().findViewById<LinearLayout>(R.id.ll_show_address_pop).setOnClickListener {
            newInstanceAddressPop()
            // newInstanceAddressPop has just created the pop-up if it was missing, so it is shown
            // under the address row.
            if (popAddress != null) {
                popAddress?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_show_address_pop))
            }
            // Dims the screen behind the pop-up; the dismiss listener set in newInstanceAddressPop
            // restores the default alpha.
            PopwindowUtils.setMaskAlpha(requireContext())
        }
    }

    private fun newInstanceAddressPop() {
        if (popAddress == null) {
            popAddress = FilterProvincePop(requireContext(), object :
                FilterProvincePop.OnSelecteListener {
                override fun onSelecteProvinceAndCity(
                    provinceId: Int,
                    cityId: Int,
                    provinceName: String,
                    cityName: String,
                    isMunicipality: Boolean
                ) {
                    // A chosen city takes precedence over its province. A city stores its name in
                    // requestCity, while a province stores its id as text. If both ids are 0,
                    // neither the request nor the label changes, but the pop-up still closes and
                    // the search still runs.
                    when {
                        cityId != 0 -> {
                            mViewModel.requestCity = cityName
                            setAddressPopViewText(cityName)
                        }
                        provinceId != 0 -> {
                            mViewModel.requestCity = provinceId.toString()
                            setAddressPopViewText(provinceName)
                        }
                    }
                    popAddress?.dismiss()
                    //刷新页面
                    mViewModel.InternetHospitalSearch()
                }


            })
            popAddress?.setOnDismissListener {
                PopwindowUtils.setDetaultAlpha(requireContext())
            }
        }

    }

    private fun  setAddressPopViewText(cityName: String) {
        requireView().findViewById<TextView>(R.id.tv_address_name).text = cityName
    }

    private fun setFilterPop() {
        // Seeds the pop-up with the view model's current filter options at creation time; a
        // submitted selection is handed back through setFilterOptions.
        hospitalFilterPop = HospitalFilterPop(
            requireContext(), mViewModel.getFilterOptions(),
            object : HospitalFilterPop.FilterListener {
                override fun onSubmitFilter(datas: List<HospitalFilterPop.HospitalFilterItemBean>) {
                    mViewModel.setFilterOptions(datas)
                }

            })
        requireView().findViewById<LinearLayout>(R.id.ll_show_filter).setOnClickListener {
            // Anchored to the address row, so both pop-ups drop down from the same place.
            hospitalFilterPop?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_show_address_pop))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the show transition does work: data is reloaded and the whole view setup, listeners
        // included, runs again.
        if (hidden) {
        } else {
            initData()
            initView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests the first page on every resume, so returning from a detail or web screen
        // refreshes the list.
        initData()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_internet_hospital_tab
}
