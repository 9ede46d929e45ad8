/*
 * Builds the doctor list's top filter bar from a layout and shows or hides its tab row, sort, area
 * and filter items according to the constructor flags. Taps on the area and filter items open
 * dropdown popups anchored under ll_anchor. Each popup is created on first use and then reused.
 * Opening one dims the screen and highlights its button; dismissing restores both. A choice in a
 * popup writes into the shared mutable filterData and then passes that same object to callBack.
 */
package com.lantavan.jingyangmicrocomputer.common

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.FilterProvincePop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.PubSelectPop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorFilterPop
import com.lantavan.jingyangmicrocomputer.util.PopwindowUtils
import kotlinx.android.synthetic.main.header_doctor_title.view.*

// 医生列表顶部筛选栏：排序、地区、服务类型筛选
class DoctorFilterView constructor(
    context: Context,
    attributeSet: AttributeSet?,
    private var isShowTabLayout: Boolean = false,
    private var isShowComprehensive: Boolean = true,
    private var isShowArea: Boolean = true,
    private var isShowFilter: Boolean = true,
    private var filterData: FilterItem,
    private var callBack: (FilterItem) -> Unit
) : FrameLayout(context, attributeSet) {
    // Public, and replaced with a new popup on every showOrderCmprehensive call, so its listener
    // always dismisses the latest instance.
    var comprehensivePop: PubSelectPop? = null

    init {
        // Must run before initView, because the synthetic view accessors look up children of this
        // inflated layout.
        inflate(context, R.layout.header_doctor_title, this)
        initView()
    }

    private fun initView() {
        initVisible()
        setListener()
    }

    // Built only on the first filter tap and reused afterwards, so its internal selection state
    // persists between openings.
    private var doctorFilterPop:DoctorFilterPop? = null

    // 是否显示顶部TabLayout
    private fun initVisible() {
        tl_doctor.visibility = if (isShowTabLayout) VISIBLE else GONE
        // 是否显示顶部扩展Layout更多
        iv_more.visibility = if (isShowTabLayout) VISIBLE else GONE
        ll_order_comprehensive.visibility = if (isShowComprehensive) VISIBLE else GONE
        // This is set from isShowComprehensive, but the isShowArea branch below overwrites it, so
        // in the end only isShowArea decides the area item's visibility.
        ftiv_show_province_select.visibility = if (isShowComprehensive) VISIBLE else GONE
        ftiv_show_filter.visibility = if (isShowFilter) VISIBLE else GONE
        if (!isShowArea) {
            ftiv_show_province_select.visibility = GONE
        } else {
            ftiv_show_province_select.visibility = VISIBLE
        }
    }


    private fun setListener() {

        setOrderCmprehensiveListener()
        setAreaListener()
        setFIlterListener()
    }

    private fun setFIlterListener() {
        ftiv_show_filter.setOnClickListener {
            showDoctorPop()
        }
    }

    private var filterPop :FilterProvincePop? =null

    private fun showDoctorPop() {
        // A second tap while the popup is open returns here, so the mask and highlight are not
        // applied twice.
        if(doctorFilterPop!=null && doctorFilterPop!!.isShowing){
            return
        }
        if(doctorFilterPop ==null){
            // The empty FilterBean is passed only at creation. On submit, only serviceType is
            // copied into filterData, the caller is notified, and the popup closes.
            doctorFilterPop = DoctorFilterPop(context,DoctorFilterPop.FilterBean(),object :DoctorFilterPop.OnClickListener{
                override fun onSumbit(filterBean: DoctorFilterPop.FilterBean) {
                    filterData.inquiryType = filterBean.serviceType
                    callBackFilterItem()
                    doctorFilterPop?.dismiss()
                }
            })
        }
        // Runs on every opening, not just when the popup is created.
        doctorFilterPop?.hideOnlyExperts()
        doctorFilterPop?.showAsDropDown(ll_anchor)
        PopwindowUtils.setMaskAlpha(context)
        ftiv_show_filter.setChoose(true)
        // Set again on each opening, replacing the earlier listener. However the popup closes, the
        // default alpha returns and the filter button loses its highlight.
        doctorFilterPop?.setOnDismissListener {
            PopwindowUtils.setDetaultAlpha(context)
            ftiv_show_filter.setChoose(false)
        }
    }

    private fun setAreaListener() {
        ftiv_show_province_select.setOnClickListener {
            checkAndShowAreaPop()
        }
    }

    private fun checkAndShowAreaPop() {
        // On the first tap filterPop is still null, so this check passes and showAreaPop creates
        // it.
        if (filterPop?.isShowing == true) {
            return
        }
        showAreaPop()
        ftiv_show_province_select.setChoose(true)
        PopwindowUtils.setMaskAlpha(context)

    }

    private fun showAreaPop() {
        if (filterPop == null) {
            filterPop = FilterProvincePop(
                context,
                object : FilterProvincePop.OnSelecteListener {
                    override fun onSelecteProvinceAndCity(
                        provinceCode: Int,
                        cityCode: Int,
                        provinceName: String,
                        cityName: String,
                        isMunicipality: Boolean
                    ) {

                        // For a municipality, the city name goes into provinceCode and cityCode is
                        // cleared. Otherwise the province and city names go into their own fields.
                        // Example: municipality with cityName "A" gives provinceCode "A" and
                        // cityCode "".
                        if (isMunicipality){
                            filterData.provinceCode = cityName
                            filterData.cityCode = ""
                        }else {
                            filterData.cityCode = cityName
                            filterData.provinceCode = provinceName
                        }
                        // The area button now shows the picked city name in place of its label.
                        ftiv_show_province_select.setName(cityName)
                        ftiv_show_province_select.setChoose(false)
                        filterPop?.dismiss()
                        callBackFilterItem()
                    }
                }
            )
            // Registered only once, at creation, so every later close also resets the highlight
            // and the mask.
            filterPop?.setOnDismissListener {
                filterPop?.dismiss()
                ftiv_show_province_select.setChoose(false)
                PopwindowUtils.setDetaultAlpha(context)
            }
        }
        filterPop?.showAsDropDown(ll_anchor)
    }

    private fun setOrderCmprehensiveListener() {
        ll_order_comprehensive.setOnClickListener {
        }
    }

    private fun showOrderCmprehensive() {
        var list = mutableListOf<PubSelectPop.PopBean>(
            PubSelectPop.PopBean("综合排序", false),
            PubSelectPop.PopBean("价格从低到高", false),
            PubSelectPop.PopBean("价格从高到低", false)
        )
        // orderType indexes this three-item list, so it must be 0 to 2, or an
        // IndexOutOfBoundsException follows. Example: orderType 1 marks the second item as
        // selected.
        list[filterData.orderType].isSelect = true
        comprehensivePop = PubSelectPop(
            context,
            list,
            object : PubSelectPop.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The clicked position is stored directly as orderType, matching the list
                    // indices used above.
                    filterData.orderType = position
                    callBackFilterItem()
                    comprehensivePop?.dismiss()
                }

                override fun onDismiss() {
                    comprehensivePop?.dismiss()
                }
            })
        comprehensivePop?.showAsDropDown(ll_anchor)
    }

    // The same FilterItem instance is passed every time, so a caller holding it also sees later
    // edits made by this view.
    private fun callBackFilterItem() {
        callBack(filterData)
    }

    // All fields are var because the popup listeners update this object in place rather than
    // copying it.
    data class FilterItem(
        var orderType: Int,
        var provinceCode: String,
        var cityCode: String?,
        var inquiryType: String? // 服务类型
    )
}
