/*
 * Shows a refreshable, paged list of expert doctors, with a grid of clinic shortcuts and a filter
 * dialog for region, clinic and consultation type. initView wires the views and listeners, and
 * initData starts the view model loads and reads the province/city JSON from assets. startObserver
 * then takes the LiveData results into the office grid, the doctor list and a cached clinic tree.
 * The filter dialog is built once on first use and then reused. Its two RecyclerViews are shared
 * by the province/city lists and the clinic/sub-clinic lists, and the adapters are rebound each
 * time the tab changes. Every selection ends in mViewModel.setFIlterItem or setClinicNoAndRefresh,
 * which drive the next doctor load.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.expertsService

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.MBaseActivity
import com.lantavan.jingyangmicrocomputer.common.FilterTextImgView
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rs.AllClinicRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ClinicRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.ui.view.AlertDialog
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter.ClinicMainAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.adapter.NewClinicMainAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.clinic.ClinicAllActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor.DoctorInfoActivity
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryPhone.InquiryPhoneDoctorAdapter
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchMainActivity

import kotlinx.android.synthetic.main.activity_experts_service_index.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class ExpertsServiceIndexActivity : MBaseActivity<ExpertsServiceIndexVm>() {
    override fun initViewModel(): ExpertsServiceIndexVm {
        // viewModel() returns a Lazy, and reading .value resolves the Koin instance now, so
        // mViewModel is ready before initView uses it.
        return viewModel<ExpertsServiceIndexVm>().value
    }

    override fun initView() {
        setToolbarText("专家教授")
        initBundle()
        setListener()
        mViewModel.setSmartLayout(srl_main, true)
        // With focus and nested scrolling off, the list lets scroll_main do the scrolling, and
        // setStackListener watches that scroll offset.
        rv_main.isFocusable = false
        rv_main.isNestedScrollingEnabled = false
        rv_main.layoutManager = LinearLayoutManager(this)
        // The adapter wraps mDoctorDatas, so setDoctorDatas refreshes rows by changing that list
        // in place and calling notifyDataSetChanged, never by swapping the adapter's data.
        rv_main.adapter = mDoctorAdapter
        //医师
        mDoctorAdapter.setOnItemClickListener { adapter, _, position ->
            val item: DoctorItemRs = (adapter as InquiryPhoneDoctorAdapter).getItem(position)
            // A tap on a row and a tap on a child view (next listener) both open the doctor detail
            // for the row's id.
            DoctorInfoActivity.goThis(this, item.id)
        }
        mDoctorAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item: DoctorItemRs = (adapter as InquiryPhoneDoctorAdapter).getItem(position)
            DoctorInfoActivity.goThis(this, item.id)
        }
        setStackListener()
        //筛选
        setTabSelectListener()
    }

    private fun initBundle() {
        // A missing extra becomes an empty clinic number; goThis in the companion is what writes
        // this key.
        mViewModel.mClinicNo = intent.getStringExtra(JUMP_KEY_clinic_ID) ?: ""
    }

    private fun setListener() {
        tv_search.setOnClickListener {
            goNext(SearchMainActivity::class.java)
        }
    }

    override fun initData() {
        // Four loads are started here. Three of them report back through the observers in
        // startObserver, and provinceData reads the asset synchronously on the calling thread.
        mViewModel.getAllOffice()
        mViewModel.onRefresh()
        mViewModel.getAllClinic()
        provinceData()
    }

    private fun provinceData() {
        // The whole asset is read as UTF-8 text and the reader is closed by use. If the text is
        // empty, dataList keeps its empty default, yet initAddressList selects index 0, so the
        // asset must hold at least one province.
        resources.assets.open("apiProvinceAndCity.json").buffered().reader(Charsets.UTF_8).use { it.readText() }.run {
            if (isNotEmpty()) {
                // The TypeToken keeps the generic List<AddressBean> type for Gson, and the nested
                // sub lists are parsed with the same shape.
                dataList = Gson().fromJson(
                    this,
                    object : TypeToken<List<AddressBean>>() {}.type
                )
            }
        }
    }

    override fun startObserver() {
        // Every emission rebuilds the office grid with a new adapter, and a null list is ignored.
        mViewModel.clinicTypes.observe(this) { list ->
            list?.let {
                initOfficeView(it)
            }
        }
        mViewModel.doctors.observe(this) {
            setDoctorDatas(it!!)
        }
        mViewModel.clinicAllTypes.observe(this) {
            // The cached clinic tree is read only when the clinic tab of the dialog is opened. If
            // it has not arrived by then, the left list is built empty.
            clinicAllData = it
        }
    }

    private fun setDoctorDatas(doctors: List<DoctorItemRs>) {
        // A first page replaces the rows and ends the refresh animation, while later pages append
        // and end the load-more animation. For example, a first page of 10 followed by a second
        // page of 10 leaves 20 rows.
        if (mViewModel.isFirstPage()) {
            mDoctorDatas.clear()
            srl_main.finishRefresh()
        } else {
            srl_main.finishLoadMore()
        }
        mDoctorDatas.addAll(doctors)
        mDoctorAdapter.notifyDataSetChanged()
    }


    private fun initOfficeView(allClinic: List<DoctorClinicItemRs>) {
        rv_office.isFocusable = false
        rv_office.isNestedScrollingEnabled = false
        // The grid uses 7 columns, and tapping a cell filters the doctors by that clinic number
        // and reloads.
        rv_office.layoutManager = GridLayoutManager(this, 7)
        rv_office.adapter = NewClinicMainAdapter(allClinic.toMutableList()).apply {
            setOnItemClickListener { adapter, _, position ->
                (adapter as NewClinicMainAdapter).let {
                    val item: DoctorClinicItemRs = it.getItem(position)
                    mViewModel.setClinicNoAndRefresh(item.clinic_no)
                }
            }
        }
    }

    private fun initOfficeAdapter(allClinic: MutableList<ClinicRs>) {
        rv_office.layoutManager = GridLayoutManager(this, 7)
        // Only the first 4 clinics are kept, and the "全部" entry is appended last. For example,
        // with 6 clinics the grid shows 4 clinics plus "全部".
        val thisList = if (allClinic.size > 4) {
            allClinic.subList(0, 4)
        } else {
            allClinic
        }
        // When allClinic has more than 4 entries, thisList is a subList view of it, so this add
        // also inserts the entry into allClinic at index 4.
        thisList.add(
            ClinicRs(
                "-1",
                -1,
                "全部"
            )
        )
        rv_office.adapter = ClinicMainAdapter(thisList).apply {
            setOnItemClickListener { adapter, _, position ->
                (adapter as ClinicMainAdapter).let {
                    val item = it.getItem(position)
                    // The last index is the appended "全部" entry, which opens the full clinic list
                    // instead of filtering.
                    if (position == thisList.lastIndex) {
                        // A result that comes back under the ClinicAllActivity request code is
                        // handled in onActivityResult.
                        ClinicAllActivity.goThisByExperts(mContext)
                    } else {
                        mViewModel.setClinicNoAndRefresh(item.clinic_no)
                    }
                }
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the ClinicAllActivity request code is handled here. On RESULT_OK the resultClinicId
        // extra becomes the clinic filter, and a missing extra becomes an empty string.
        if (requestCode == AppConstant.ActivityRequestCodes.ClinicAllActivity
                .code
        ) {
            if (resultCode == Activity.RESULT_OK) {
                val thisClinicNo = data?.getStringExtra("resultClinicId") ?: ""
                mViewModel.setClinicNoAndRefresh(thisClinicNo)
            }
        }
    }

    //悬浮科室筛选条件
    private fun setStackListener() {
        // The office grid height is read after a 1000 ms delay, once layout has had time to run.
        // It is captured only once, so a later change in the grid height does not move the switch
        // point.
        Handler(Looper.getMainLooper()).postDelayed({
            val officeHeight = rv_office.measuredHeight
            var nowScrollY = 0
            // Scroll positions past the office height show the pinned bar and hide the inline one.
            // With officeHeight 300, scrollY 301 shows ll_anchor_top, while 300 or less shows
            // ll_anchor again.
            scroll_main.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                nowScrollY = scroll_main.scrollY
                if (nowScrollY > officeHeight) {
                    ll_anchor_top.visibility = View.VISIBLE
                    ll_anchor.visibility = View.GONE
                } else {
                    ll_anchor_top.visibility = View.GONE
                    ll_anchor.visibility = View.VISIBLE
                }
            })
        }, 1000)
    }


    //筛选
    private fun setTabSelectListener() {
        //地区
        fti_nationwide.setOnClickListener {
            // Each filter button exists in both bars, and both copies open the same dialog. The
            // argument picks the tab: 0 for region, 1 for clinic, 2 for type.
            filterDialog(0)
        }
        fti_nationwide_top.setOnClickListener {
            filterDialog(0)
        }
        //科室分类

        fti_clinic.setOnClickListener {
            filterDialog(1)
        }
        fti_clinic_top.setOnClickListener {
            filterDialog(1)
        }
        //类型筛选
        fti_type.setOnClickListener {
            filterDialog(2)
        }
        fti_type_top.setOnClickListener {
            filterDialog(2)
        }

    }


    /**
     * The dialog is created on the first call and kept, so its listeners are registered once, and
     * the radio choice and list state carry over between openings.
     */
    var filterDialog: AlertDialog? = null

    /**
     * @param filterType 选择的筛选类型
     */
    private fun filterDialog(filterType: Int) {
        if (filterDialog == null) {
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.dialog_doctor_filter)
            builder.fullWidth()
            builder.setGravity(Gravity.TOP)
            builder.setAnimation(R.style.dialog_from_top_anim)
            val dialog = builder.create()
            //初始化列表
            initAddressList(dialog)
            //线上问诊方式
            val rgRadioGroup = dialog.getView(R.id.rg_dialog_main) as RadioGroup
            //地域
            dialog.setOnClickListener(R.id.fti_nationwide) {
                (dialog.getView(R.id.ll_address) as LinearLayout).visibility = View.VISIBLE
                (dialog.getView(R.id.ll_type) as LinearLayout).visibility = View.GONE
                (dialog.getView(R.id.fti_nationwide) as FilterTextImgView).setChoose(true)
                (dialog.getView(R.id.fti_clinic) as FilterTextImgView).setChoose(false)
                (dialog.getView(R.id.fti_type) as FilterTextImgView).setChoose(false)
                initAddressList(dialog)
            }
            //科室
            dialog.setOnClickListener(R.id.fti_clinic) {
                (dialog.getView(R.id.ll_address) as LinearLayout).visibility = View.VISIBLE
                (dialog.getView(R.id.ll_type) as LinearLayout).visibility = View.GONE
                (dialog.getView(R.id.fti_nationwide) as FilterTextImgView).setChoose(false)
                (dialog.getView(R.id.fti_clinic) as FilterTextImgView).setChoose(true)
                (dialog.getView(R.id.fti_type) as FilterTextImgView).setChoose(false)
                initClinicList(dialog)
            }
            //类型
            dialog.setOnClickListener(R.id.fti_type) {
                (dialog.getView(R.id.ll_address) as LinearLayout).visibility = View.GONE
                (dialog.getView(R.id.ll_type) as LinearLayout).visibility = View.VISIBLE
                (dialog.getView(R.id.fti_nationwide) as FilterTextImgView).setChoose(false)
                (dialog.getView(R.id.fti_clinic) as FilterTextImgView).setChoose(false)
                (dialog.getView(R.id.fti_type) as FilterTextImgView).setChoose(true)
            }
            //在线方式
            (dialog.getView(R.id.rg_dialog_main) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_dialog_picdoc -> {
                        mViewModel.inquiryType = ""
                    }
                    R.id.rb_dialog_pictel -> {
                        mViewModel.inquiryType = "inquiry"
                    }
                }
            }
            //重置
            dialog.setOnClickListener(R.id.bt_reset) {
                // clearCheck reports -1 to the change listener, and no branch matches it. The
                // reset clears inquiryType on the filter item, which setFIlterItem copies to the
                // view model.
                rgRadioGroup.clearCheck()
                //重置筛选结果
                mViewModel.getNewFilterItem().run {
                    inquiryType = ""
                    mViewModel.setFIlterItem(this)
                }
                dialog.dismiss()
            }

            //确定
            dialog.setOnClickListener(R.id.bt_main) {
                //设置问诊方式
                mViewModel.getNewFilterItem().inquiryType = mViewModel.inquiryType
                //提交筛选结果
                mViewModel.setFIlterItem(mViewModel.getFilterItem())
                dialog.dismiss()

            }
            filterDialog = dialog
        }
        // Any value other than 0, 1 or 2 just shows the dialog with whatever tab it showed last.
        when (filterType) {
            0 -> {
                filterDialog?.let {
                    (it.getView(R.id.ll_address) as LinearLayout).visibility = View.VISIBLE
                    (it.getView(R.id.ll_type) as LinearLayout).visibility = View.GONE
                    (it.getView(R.id.fti_nationwide) as FilterTextImgView).setChoose(true)
                    (it.getView(R.id.fti_clinic) as FilterTextImgView).setChoose(false)
                    (it.getView(R.id.fti_type) as FilterTextImgView).setChoose(false)
                    initAddressList(it)
                }

            }
            1 -> {
                filterDialog?.let {
                    (it.getView(R.id.ll_address) as LinearLayout).visibility = View.VISIBLE
                    (it.getView(R.id.ll_type) as LinearLayout).visibility = View.GONE
                    (it.getView(R.id.fti_nationwide) as FilterTextImgView).setChoose(false)
                    (it.getView(R.id.fti_clinic) as FilterTextImgView).setChoose(true)
                    (it.getView(R.id.fti_type) as FilterTextImgView).setChoose(false)
                    initClinicList(it)
                }

            }
            2 -> {
                filterDialog?.let {
                    (it.getView(R.id.ll_address) as LinearLayout).visibility = View.GONE
                    (it.getView(R.id.ll_type) as LinearLayout).visibility = View.VISIBLE
                    (it.getView(R.id.fti_nationwide) as FilterTextImgView).setChoose(false)
                    (it.getView(R.id.fti_clinic) as FilterTextImgView).setChoose(false)
                    (it.getView(R.id.fti_type) as FilterTextImgView).setChoose(true)
                }

            }
        }
        filterDialog?.show()
    }

    /**
     * This list backs mDoctorAdapter, so the two must stay the same instance.
     */
    private val mDoctorDatas: MutableList<DoctorItemRs> = mutableListOf()
    private val mDoctorAdapter = InquiryPhoneDoctorAdapter(mDoctorDatas)

    /**
     * Both lateinit adapters are assigned only in initClinicList, and setClinicSelect uses both,
     * so it must not run before that method.
     */
    private lateinit var clinicAdapter: ClinicAdapter
    private lateinit var sublevelClinicAdapter: SublevelClinicAdapter
    private var clinicAllData: List<AllClinicRs> = listOf()
    /**
     * The same list instance backs every SublevelClinicAdapter, and setClinicSelect refills it in
     * place.
     */
    private var sublevelClinicData: MutableList<AllClinicRs> = mutableListOf()
    private fun initClinicList(dialog: AlertDialog) {
        //1级科室
        (dialog.getView(R.id.rv_left) as RecyclerView).run {
            // A new adapter is created on each opening of the clinic tab, so its highlighted
            // selection goes back to the initial value of mSelecteClinicNo.
            clinicAdapter = ClinicAdapter(clinicAllData)
            layoutManager = LinearLayoutManager(this@ExpertsServiceIndexActivity)
            adapter = clinicAdapter
            clinicAdapter.setOnItemClickListener { _, _, position ->
                //选择的位置改变
                fti_clinic.setName(clinicAllData[position].name)
                setClinicSelect(position)
            }
        }
        //2级科室

        (dialog.getView(R.id.rv_right) as RecyclerView).run {
            sublevelClinicAdapter = SublevelClinicAdapter(sublevelClinicData)
            layoutManager = LinearLayoutManager(this@ExpertsServiceIndexActivity)
            adapter = sublevelClinicAdapter
            sublevelClinicAdapter.setOnItemClickListener { adapter, view, position ->
                //设置选择的科室，提交数据
                val rs = adapter.getItem(position) as AllClinicRs
                // Picking a sub-clinic marks it, applies it as the filter straight away and closes
                // the dialog.
                sublevelClinicAdapter.mSelecteClinicNo = rs.clinic_no
                sublevelClinicAdapter.mSelecteClinicName = rs.name
                sublevelClinicAdapter.notifyDataSetChanged()

                mViewModel.setClinicNoAndRefresh(rs.clinic_no)
                fti_clinic.setName(rs.name)
                dialog.dismiss()
            }
        }
        // The first top-level clinic is preselected only when it has a second level. Otherwise the
        // right list is left empty until the user picks a clinic.
        if (clinicAllData.firstOrNull()?.second_clinic?.isNotEmpty() == true) {
            setClinicSelect(0)
        } else {
            sublevelClinicData.clear()
            sublevelClinicAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 科室选择逻辑
     */
    private fun setClinicSelect(position: Int) {
        // A clinic with sub-clinics fills the right list and becomes the highlighted parent, so
        // one with 3 children shows 3 rows. A clinic with none is applied at once and the dialog
        // closes, leaving the right list empty after the clear.
        clinicAllData[position].let {
            sublevelClinicData.clear()
            if (it.second_clinic.isNotEmpty()) {
                sublevelClinicData.addAll(it.second_clinic)
                clinicAdapter.mSelecteClinicNo = it.clinic_no
                clinicAdapter.mSelecteClinicName = it.name
                clinicAdapter.notifyDataSetChanged()
            } else {
                //没有2级科室，代表是最终筛选结果，直接提交数据
                mViewModel.setClinicNoAndRefresh(it.clinic_no)
                filterDialog?.dismiss()
            }
            sublevelClinicAdapter.notifyDataSetChanged()
        }
    }

    //科室adapter
    class ClinicAdapter(val mDatas: List<AllClinicRs>) : BaseQuickAdapter<AllClinicRs,BaseViewHolder>
                (R.layout.item_province, mDatas as MutableList<AllClinicRs>) {
        /**
         * Each row's checkbox is checked when its clinic_no equals this value.
         */
        var mSelecteClinicNo: String = "1"
        var mSelecteClinicName: String = ""


        override fun convert(holder: BaseViewHolder, item: AllClinicRs) {
            holder.getView<CheckBox>(R.id.cb_item).isChecked = mSelecteClinicNo == item.clinic_no
            holder.setText(R.id.cb_item, item.name)
        }
    }

    //科室adapter
    class SublevelClinicAdapter(var mDatas: List<AllClinicRs>) : BaseQuickAdapter<AllClinicRs, BaseViewHolder>
                (R.layout.item_province, mDatas as MutableList<AllClinicRs>) {
        /**
         * Set by the click handler in initClinicList, and convert compares it against each row's
         * clinic_no.
         */
        var mSelecteClinicNo: String = ""
        var mSelecteClinicName: String = ""


        override fun convert(holder: BaseViewHolder, item: AllClinicRs) {

            holder.setText(R.id.cb_item, item.name)
            holder.getView<CheckBox>(R.id.cb_item).isChecked = item.clinic_no == mSelecteClinicNo
        }
    }


    /**
     * dataList holds the parsed provinces. citySelects is the one list instance behind every
     * CityAdapter, and setProvinceSelect refills it.
     */
    private var dataList: List<AddressBean> = listOf()
    private var citySelects: MutableList<AddressBean> = mutableListOf()
    private fun initAddressList(dialog: AlertDialog) {
        //省
        (dialog.getView(R.id.rv_left) as RecyclerView).run {
            // The left and right lists are rebuilt on each call, and the closing
            // setProvinceSelect(0) preselects the first province and shows its cities.
            provinceAdapter = ProvinceAdapter(dataList)
            layoutManager = LinearLayoutManager(this@ExpertsServiceIndexActivity)
            adapter = provinceAdapter
            provinceAdapter.setOnItemClickListener { _, _, position ->
                //选择的位置改变
                setProvinceSelect(position)
            }
        }
        //市
        (dialog.getView(R.id.rv_right) as RecyclerView).run {
            cityAdapter = CityAdapter(citySelects)
            layoutManager = LinearLayoutManager(this@ExpertsServiceIndexActivity)
            adapter = cityAdapter
            cityAdapter.setOnItemClickListener { adapter, view, position ->
                //设置选择的城市，提交数据
                val rs  = adapter.getItem(position) as AddressBean
                // The code and name stored here are what addressFilter later reads for the filter
                // item and the bar label.
                cityAdapter.mSelecteCityCode = rs.code
                cityAdapter.mSelecteCityName = rs.name

                cityAdapter.notifyDataSetChanged()
                if (provinceAdapter.mSelecteProvinceCode == rs.pid) {
                    // The second argument is true only for an entry whose pid is 0.
                    addressFilter(rs, rs.pid == 0)
                } else {
                    addressFilter(rs, rs.pid == 0)
                }

                dialog.dismiss()
            }
        }
        setProvinceSelect(0)
    }

    private fun addressFilter(address: AddressBean, isDirectCity: Boolean) {
        when {
            // When pid is non-zero, the parent is the province whose code equals pid. With pid 5
            // and a province of code 5 named X, the filter becomes FilterItem(0, X, city name,
            // inquiryType). If no province matches, nothing is submitted.
            address.pid != 0 -> {
                dataList.firstOrNull {
                    it.code == address.pid
                }?.run {
                    FilterItem(
                        0,
                        name,
                        cityAdapter.mSelecteCityName,
                        mViewModel.inquiryType
                    )
                }?.let {
                    mViewModel.setFIlterItem(it)
                }
            }
            else -> {
                // When pid is 0, the selected name goes in the second field and an empty string in
                // the third.
                mViewModel.setFIlterItem(
                    FilterItem(
                        0,
                        cityAdapter.mSelecteCityName,
                        "",
                        mViewModel.inquiryType
                    )
                )
            }
        }
        // The label is set to the selected name in both branches, even when no matching province
        // was found.
        fti_nationwide.setName(cityAdapter.mSelecteCityName)
    }

    private fun setProvinceSelect(position: Int) {
        dataList[position].let {
            // The city list is refilled in place because CityAdapter holds this same list
            // instance.
            citySelects.clear()
            citySelects.addAll(it.sub)
            provinceAdapter.mSelecteProvinceCode = it.code
            provinceAdapter.mSelecteProvinceName = it.name
            provinceAdapter.notifyDataSetChanged()
            cityAdapter.notifyDataSetChanged()
        }
    }

    private lateinit var provinceAdapter: ProvinceAdapter
    private lateinit var cityAdapter: CityAdapter

    class ProvinceAdapter(val mDatas: List<AddressBean>) : BaseQuickAdapter<AddressBean,BaseViewHolder>
                (R.layout.item_province, mDatas as MutableList<AddressBean>) {
        /**
         * Each row's checkbox is checked when its code equals this value, which setProvinceSelect
         * sets.
         */
        var mSelecteProvinceCode: Int = 0
        var mSelecteProvinceName: String = ""


        override fun convert(holder: BaseViewHolder, item: AddressBean) {
            holder.getView<CheckBox>(R.id.cb_item).isChecked = mSelecteProvinceCode == item.code
            holder.setText(R.id.cb_item, item.name)
        }
    }


    class CityAdapter(var mDatas: List<AddressBean>) : BaseQuickAdapter<AddressBean,BaseViewHolder>
                (R.layout.item_province, mDatas as MutableList<AddressBean>) {
        /**
         * Set by the city click handler, and convert checks the row whose code matches.
         */
        var mSelecteCityCode: Int = 0
        var mSelecteCityName: String = ""

        override fun convert(holder: BaseViewHolder, item: AddressBean) {

            holder.setText(R.id.cb_item, item.name)
            holder.getView<CheckBox>(R.id.cb_item).isChecked = item.code == mSelecteCityCode
        }
    }

    /**
     * Mirrors the shape of the asset JSON. pid holds the code of an entry's parent, which is how
     * addressFilter finds the province of a city.
     */
    data class AddressBean(
        val code: Int,
        val name: String,
        val pid: Int,
        val sub: MutableList<AddressBean>
    )

    /**
     * Fields are positional. addressFilter passes 0 as orderType and fills provinceCode and
     * cityCode with name values taken from AddressBean.
     */
    data class FilterItem(
        var orderType: Int,
        var provinceCode: String,
        var cityCode: String?,
        var inquiryType: String?
    )

    companion object {
        const val JUMP_KEY_clinic_ID = "jumpKeyclinicId"
        fun goThis(context: Context, clinicId: String) {
            // The clinic id goes under JUMP_KEY_clinic_ID, which initBundle reads back into
            // mViewModel.mClinicNo.
            Intent(context, ExpertsServiceIndexActivity::class.java).apply {
                putExtra(JUMP_KEY_clinic_ID, clinicId)
            }.run {
                context.startActivity(this)
            }
        }
    }

    override fun getLayoutResId(): Int {
        // This layout supplies the synthetic views used throughout, such as srl_main, rv_main,
        // rv_office, scroll_main and both filter bars.
        return R.layout.activity_experts_service_index
    }


}
