/*
 * Screen that lists hospitals and lets the user narrow them by region, filter options and sort
 * order. Each picker popup writes its choice into the view model (requestCity, requestOrderIndex
 * or the filter options); the region and sort pickers then call onRefresh to reload. Loaded
 * results arrive through hospitalList, and startObserver merges them into mDatas, the list the
 * adapter displays. The sort and region popups are created on their first click and then reused.
 * The filter popup is built during initView.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital

import android.graphics.Color
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalListRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.FilterProvincePop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.PubSelectPop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.adapter.HospitalAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchMainActivity
import com.lantavan.jingyangmicrocomputer.util.PopwindowUtils
import kotlinx.android.synthetic.main.activity_hospital.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 找医院
 */
class HospitalActivity : MBaseActivity<HospitalVm>() {
    /**
     * 筛选
     */
    var hospitalFilterPop: HospitalFilterPop? = null

    /**
     * 省市
     */
    var popAddress: FilterProvincePop? = null


    /**
     * 医院列表
     */
    val mDatas = mutableListOf<HospitalListRs>()
    /**
     * The adapter is given mDatas itself, so the observer changes that list in place and calls
     * notifyDataSetChanged rather than passing the adapter a new list.
     */
    val mAdapter = HospitalAdapter(mDatas)

    override fun initViewModel(): HospitalVm {
        return getViewModel()
    }

    /**
     * Sets up the list and its refresh layout first, asks the view model to set up location, and
     * then attaches the click handlers.
     */
    override fun initView() {
        setToolbarText("找医院")
        initRecyleView()
        mViewModel.initLocation()

        //设置监听器
        setListener()
    }

    private fun setListener() {
        setAddressPop()
        setFilterPop()
        setHeaderSort()
        setSearchView()
    }




    private fun setOrderListener() {
        ll_header_sort.setOnClickListener {
            showOrderPop()
        }
    }

    private var comprehensivePop: PubSelectPop? = null

    private fun showOrderPop() {
        // The popup is created only once, so requestOrderIndex marks the selected row only at
        // creation; later changes to the index are not applied to mSortDatas here.
        if (comprehensivePop == null) newInstanceSortPop()
        comprehensivePop?.showAsDropDown(ll_show_address_pop)
        // Dims the screen behind the popup; the dismiss listener set in newInstanceSortPop
        // restores the normal alpha.
        PopwindowUtils.setMaskAlpha(this)
    }

    private fun newInstanceSortPop() {
        val mSortDatas = mutableListOf(PubSelectPop.PopBean("综合排序", false), PubSelectPop.PopBean("价格从低到高", false), PubSelectPop.PopBean("价格从高到低", false))
        // requestOrderIndex must be 0 to 2 or this indexing throws; for example, index 2 marks
        // "价格从高到低" as selected.
        mSortDatas[mViewModel.requestOrderIndex].isSelect = true
        comprehensivePop = PubSelectPop(
                mContext,
                mSortDatas,
                object : PubSelectPop.OnItemClickListener {
                    // position is the row's index in mSortDatas; it becomes the request's sort
                    // index before the list is reloaded.
                    override fun onItemClick(position: Int) {
                        mViewModel.requestOrderIndex = position
                        mViewModel.requestOrderIndex = position
                        mViewModel.onRefresh()
                        comprehensivePop?.dismiss()

                    }
                    override fun onDismiss() {

                    }
                })
        comprehensivePop?.setOnDismissListener {
            PopwindowUtils.setDetaultAlpha(mContext)
        }

    }

    private fun setSearchView() {
        tv_search.setOnClickListener {
            goNext(SearchMainActivity::class.java)
        }
    }


    override fun hideKeyBoard() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // After 200 ms on the main thread, focus moves to the back button, so no input field keeps
        // focus once the keyboard is hidden.
        Handler().postDelayed({
            iv_back.requestFocus()//把焦点移到返回按钮
        }, 200)
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_hospital
    }

    private fun setHeaderSort() {
        setOrderListener()
    }

    private fun setHeaderSortView() {
        when (mViewModel.requestOrderIndex % 3) {
            0 -> {
                setHeaderSortViewColorAndPic("#333333", R.drawable.ic_arrow_down)
            }
            1 -> {
                setHeaderSortViewColorAndPic("#1AC28E", R.drawable.ic_arrow_down_select)
            }
            2 -> {
                setHeaderSortViewColorAndPic("#1AC28E", R.drawable.ic_arrow_top_select)
            }

        }
    }

    private fun setHeaderSortViewColorAndPic(color: String, pic: Int) {
        tv_header_sort.setTextColor(Color.parseColor(color))
        iv_header_sort.setImageResource(pic)

    }

    private fun setFilterPop() {
        // The options are read once while the screen is set up; submitting the popup sends the
        // chosen items back to the view model.
        val filterOptions = mViewModel.getFilterOptions()
        hospitalFilterPop = HospitalFilterPop(this, filterOptions, object : HospitalFilterPop.FilterListener {
            override fun onSubmitFilter(datas: List<HospitalFilterPop.HospitalFilterItemBean>) {
                mViewModel.setFilterOptions(datas.toMutableList())
            }
        })
        ll_show_filter.setOnClickListener {
            hospitalFilterPop?.showAsDropDown(ll_show_address_pop)
        }


    }


    /******************************地址选择pop  */
    private fun setAddressPop() {
        // Every click goes through newInstanceAddressPop, which builds the popup only on the first
        // call, so the same instance is shown each time after that.
        ll_show_address_pop.setOnClickListener {
            newInstanceAddressPop()
            popAddress?.showAsDropDown(ll_show_address_pop)
            PopwindowUtils.setMaskAlpha(mContext)
        }
    }

    private fun newInstanceAddressPop() {
        if (popAddress == null) {
            popAddress = FilterProvincePop(
                    this,
                    object : FilterProvincePop.OnSelecteListener {
                        override fun onSelecteProvinceAndCity(provinceCode: Int, cityCode: Int, provinceName: String, cityName: String, isMunicipality: Boolean) {
                            // A cityCode of 0 means only a province was picked, and the province
                            // code is then used as the city; for example, province 11 with city 0
                            // gives requestCity "11". If both codes are 0, the request and the
                            // label stay unchanged, but the popup is still dismissed and the list
                            // reloaded.
                            when (cityCode) {
                                0 -> {
                                    //只选了省
                                    if (provinceCode != 0) {
                                        mViewModel.requestCity = provinceCode.toString()
                                        setAddressPopViewText(provinceName)
                                    }
                                }
                                else -> {
                                    //市
                                    mViewModel.requestCity = cityCode.toString()
                                    setAddressPopViewText(cityName)
                                }
                            }

                            popAddress?.dismiss()
                            mViewModel.onRefresh()
                        }
                    })

            popAddress?.setOnDismissListener {
                PopwindowUtils.setDetaultAlpha(mContext)
            }

        }
    }

    private fun setAddressPopViewText(cityName: String) {
        tv_address_name.text = cityName
    }

    /**
     * recyle view
     */
    private fun initRecyleView() {

        mViewModel.setSmartLayout(sml_main, true)

        rv_hospital.layoutManager = LinearLayoutManager(this)
        rv_hospital.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            goHospitalDetaill(position)
        }
        // This view appears when the adapter has no rows, for example after a reload that returns
        // nothing.
        setEmptyView(mAdapter, rv_hospital, "这里什么都没有,请刷新重试或者更换搜索关键字")
    }

    /**
     * 跳转医院详情
     */
    private fun goHospitalDetaill(position: Int) {
        // position indexes mDatas directly, which is valid because the adapter displays that same
        // list.
        HospitalInfoActivity.goThis(this,mDatas[position].id.toString())
    }

    override fun initData() {
        // Runs the first load; results reach the screen through the observer registered in
        // startObserver.
        mViewModel.onRefresh()
    }

    override fun startObserver() {
        mViewModel.hospitalList.observe(this, Observer {
            it?.let {
                // A result for the first page clears the old rows, so a refresh replaces the list;
                // later pages are appended. Null values are ignored.
                if (mViewModel.isFirstPage()) mDatas.clear()
                mDatas.addAll(it)
                mAdapter.notifyDataSetChanged()
            }

        })
    }
}
