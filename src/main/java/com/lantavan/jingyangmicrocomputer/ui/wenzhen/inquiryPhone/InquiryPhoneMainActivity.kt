/*
 * Shows a paged, pull-to-refresh list of doctors for phone consultation, with area, clinic and
 * search entry points that feed filter values into the view model. The view model is bound to the
 * refresh layout in initRecyleView, and its doctors LiveData is observed in startObserver. Each
 * emission either replaces the list (first page) or appends to it. Area choices from the popup and
 * clinic choices returned from the clinic screen write fields on the view model and then call
 * onRefresh to reload. An app bar offset listener keeps the collapse state in a shared field and
 * uses it to toggle the top title.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.FilterTextImgView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.clinic.ClinicAllActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.common.FilterProvincePop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorFilterPop
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchMainActivity
import com.lantavan.jingyangmicrocomputer.util.PopwindowUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class InquiryPhoneMainActivity : MBaseActivity<InquiryPhoneMainVm>() {
    /**
     * 筛选popWindow
     */
    private var doctorFilterPop: DoctorFilterPop? = null

    /**
     * 地区筛选popWindow
     */
    private var mAreaPop: FilterProvincePop? = null

    /**
     * The adapter is built on this same list instance, so the list is changed in place and then
     * notifyDataSetChanged is called, rather than handing the adapter a new list.
     */
    private val mDoctorDatas: MutableList<DoctorItemRs> = mutableListOf()
    private val mDoctorAdapter = InquiryPhoneDoctorAdapter(mDoctorDatas)

    override fun initViewModel(): InquiryPhoneMainVm {
        // Koin's lazy delegate is resolved when it is read on the return, so the view model is
        // created on this first call.
        val mViewModel by viewModel<InquiryPhoneMainVm>()
        return mViewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_inquiry_phone_main
    }


    override fun initView() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener {
            finish()
        }

        setToolbarText("电话问诊")


        initRecyleView()




        /**
         * CollaspingToolbarLayout的state
         */

        initMyToolBar()


        setFilterHeaderView()

    }

    private fun initRecyleView() {
        findViewById<RecyclerView>(R.id.rv_main).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_main).adapter = mDoctorAdapter

        mViewModel.apply {
            setSmartLayout(this@InquiryPhoneMainActivity.findViewById<SmartRefreshLayout>(R.id.srl_main), true)

        }
        // Item taps and child-view taps both open the doctor detail page, using the tapped
        // position as an index into mDoctorDatas, which is the adapter's own list.
        mDoctorAdapter.setOnItemClickListener { adapter, view, position ->
            DoctorInfoActivity.goThisByTel(mContext, mDoctorDatas[position].id)
        }
        mDoctorAdapter.setOnItemChildClickListener { adapter, view, position ->
            DoctorInfoActivity.goThisByTel(mContext, mDoctorDatas[position].id)
        }

        // Pull-down goes to onRefresh and pull-up goes to onLoad. The indicators they start are
        // stopped in setDoctorDatas when data arrives.
        findViewById<SmartRefreshLayout>(R.id.srl_main).setOnRefreshListener {
            mViewModel.onRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_main).setOnLoadMoreListener {
            mViewModel.onLoad()

        }
    }

    private fun setFilterHeaderView() {
        findViewById<FilterTextImgView>(R.id.ftiv_choose_area).setOnClickListener {
            showAreaPop()
        }
        findViewById<FilterTextImgView>(R.id.ftiv_choose_clinic).setOnClickListener {
            showClinicPop()
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            SearchMainActivity.goThis(mContext)
        }
    }


    private fun showClinicPop() {
       // Clinic selection happens on a separate screen. The chosen id and name come back in
       // onActivityResult.
       ClinicAllActivity.goThisByExperts(mContext)

    }

    private fun showAreaPop() {
        // The popup is built once and reused, so its selection listener and dismiss handler are
        // only registered on the first tap.
        if (mAreaPop == null) {
            mAreaPop = FilterProvincePop(mContext, object : FilterProvincePop.OnSelecteListener {
                override fun onSelecteProvinceAndCity(
                    provinceCode: Int,
                    cityCode: Int,
                    provinceName: String,
                    cityName: String,
                    isMunicipality: Boolean
                ) {

                    // For a municipality the city name goes into province and city is cleared. For
                    // example, picking a municipality sends province=cityName, city="". Any other
                    // pick sends both names.
                    if (isMunicipality) {
                        mViewModel.province = cityName
                        mViewModel.city = ""
                    } else {
                        mViewModel.city = cityName
                        mViewModel.province = provinceName
                    }


                    // The chip shows the city name in both branches.
                    findViewById<FilterTextImgView>(R.id.ftiv_choose_area).setName(cityName)


                    mAreaPop?.dismiss()
                    // Dismiss first, then reload so the list reflects the new area.
                    mViewModel.onRefresh()

                }
            })
            // Runs on every dismissal, whether after a selection or an outside tap. It undoes the
            // dimming and highlight applied when the popup is shown.
            mAreaPop?.setOnDismissListener {
                PopwindowUtils.setDetaultAlpha(mContext)
                findViewById<FilterTextImgView>(R.id.ftiv_choose_area)?.setChoose(false)

            }
        }
        mAreaPop?.showAsDropDown(findViewById<LinearLayout>(R.id.ll_anchor))
        PopwindowUtils.setMaskAlpha(mContext)
        findViewById<FilterTextImgView>(R.id.ftiv_choose_area)?.setChoose(true)

    }


    override fun initData() {
        mViewModel.initRequest()

    }


    override fun startObserver() {
        mViewModel.doctors.observe(this) {
            setDoctorDatas(it)
        }
    }

    private fun newInstanceFilterPop() {
        // Submitting stores the service type and the famous-doctor flag as a string on the view
        // model, then reloads.
        doctorFilterPop = DoctorFilterPop(this, DoctorFilterPop.FilterBean(),
            object : DoctorFilterPop.OnClickListener {
                override fun onSumbit(filterBean: DoctorFilterPop.FilterBean) {
                    mViewModel.serviceType = filterBean.serviceType
                    mViewModel.famous_doctor = filterBean.isOnlyFamous.toString()
                    mViewModel.onRefresh()
                }
            })
    }

    private fun setDoctorDatas(it: List<DoctorItemRs>) {
        // The view model's page state decides whether to replace or append, and which indicator to
        // stop. For example, page one with 10 rows clears and shows 10; the next page of 10
        // appends for 20.
        if (mViewModel.isFirstPage()) {
            mDoctorDatas.clear()
            findViewById<SmartRefreshLayout>(R.id.srl_main).finishRefresh()

        } else {
            findViewById<SmartRefreshLayout>(R.id.srl_main).finishLoadMore()

        }


        mDoctorDatas.addAll(it)
        mDoctorAdapter.notifyDataSetChanged()
    }

    private fun initMyToolBar() {
        // An offset of 0 means fully expanded, and a magnitude of at least totalScrollRange means
        // fully collapsed; anything else is intermediate. For example, with a range of 300, offset
        // -300 marks the bar COLLAPSED and shows the title, then -120 marks it INTERNEDIATE and
        // hides the title again. The title is shown only while collapsed, and state checks skip
        // repeated work for offsets in the same band.
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                if (state !== CollapsingToolbarLayoutState.EXPANDED) {
                    if (state === CollapsingToolbarLayoutState.COLLAPSED) {
                        findViewById<LinearLayout>(R.id.ll_top_title).visibility =
                            View.INVISIBLE
                    }
                    state = CollapsingToolbarLayoutState.EXPANDED
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                if (state !== CollapsingToolbarLayoutState.COLLAPSED) {
                    findViewById<LinearLayout>(R.id.ll_top_title).visibility = View.VISIBLE
                    state = CollapsingToolbarLayoutState.COLLAPSED
                }
            } else {
                if (state !== CollapsingToolbarLayoutState.INTERNEDIATE) {
                    if (state === CollapsingToolbarLayoutState.COLLAPSED) {
                        findViewById<LinearLayout>(R.id.ll_top_title).visibility =
                            View.INVISIBLE
                    }
                    state = CollapsingToolbarLayoutState.INTERNEDIATE
                }
            }
        })

    }

    /**
     * Stays null until the first offset callback. Because of that, an initial EXPANDED state
     * leaves the title's layout visibility untouched.
     */
    private var state: CollapsingToolbarLayoutState? = null

    private enum class CollapsingToolbarLayoutState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on the clinic request code with RESULT_OK. Missing extras fall back to empty
        // strings for both the clinic number and the chip label before reloading.
        if (requestCode == AppConstant.ActivityRequestCodes.ClinicAllActivity.code) {
            if (resultCode == RESULT_OK) {
                mViewModel.apply {
                    mClinicNo = data?.getStringExtra("resultClinicId") ?: ""
                    findViewById<FilterTextImgView>(R.id.ftiv_choose_clinic).setName(
                        data?.getStringExtra("resultClinicName")
                            ?: ""
                    )


                    onRefresh()
                }
            }

        }
    }
}
