/*
 * Shows a popup with two lists, so the user picks a province and then one of its cities from a
 * JSON asset, and reports the pick through OnSelecteListener. On construction the asset is parsed
 * into dataList. The province list is bound to dataList, and the city list to citySelects, which
 * is refilled in place whenever a province is chosen. Each adapter holds its own selected code and
 * name, and its convert ticks the checkbox of the row whose code matches. City clicks read the
 * province adapter's state to decide which province to report.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantavan.jingyangmicrocomputer.R

class FilterProvincePop(
    val context: Context,
    private val onSelecteListener: OnSelecteListener
) : PopupWindow() {
    var mView: View = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter_province, null)
    lateinit var rvProvince: RecyclerView
    lateinit var rvCity: RecyclerView
    private var dataList: MutableList<AddressBean> = mutableListOf()

    private val citySelects: MutableList<AddressBean> = mutableListOf()

    /**
     * The order matters: ProvinceAdapter(dataList) keeps the list object that dataList holds at
     * that moment, so initData must fill it first. A later reassignment of dataList would leave
     * the adapter showing the old list.
     */
    init {
        contentView = mView
        initData()
        initRecyleView()
        initPop()
    }

    private fun initPop() {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isOutsideTouchable = false
        this.isFocusable = true
        this.animationStyle = androidx.appcompat.R.style.Widget_AppCompat_PopupWindow

    }

    private fun initData() {
        val json = getFromByAssets("apiProvinceAndCity.json")
        // With an empty asset, dataList stays an empty list.
        if (json.isNotEmpty()) {
            val list: MutableList<AddressBean> =
                Gson().fromJson(json, object : TypeToken<MutableList<AddressBean?>?>() {}.type)
            dataList = list
        }
    }

    private fun initRecyleView() {
        initProvinceRecyleview()
        initCitiesRecyleview()
    }

    private fun initCitiesRecyleview() {
        // The adapter wraps citySelects itself, so clearing and refilling that list in
        // setProvinceSelecte changes what it shows without a new adapter.
        cityAdapter = CityAdapter(citySelects)
        mView.findViewById<RecyclerView>(R.id.rv_city).layoutManager = LinearLayoutManager(context)
        mView.findViewById<RecyclerView>(R.id.rv_city).adapter = cityAdapter
        cityAdapter.setOnItemClickListener { adapter, view, position ->
            val addressBean: AddressBean = adapter.getItem(position) as AddressBean
            cityAdapter.mSelecteCityCode = addressBean.code
            cityAdapter.mSelecteCityName = addressBean.name
            cityAdapter.notifyDataSetChanged()
            // Example: if province 11 is selected and the clicked city has pid 11, the else branch
            // reports the province adapter's code and name. The last argument is true only when
            // the city's pid is 0.
            if (provinceAdapter.mSelecteProvinceCode != addressBean.pid) {
                // The selected city belongs to another province: report its parent province
                val provinceBean = dataList.find { it.code == addressBean.pid }
                if (provinceBean != null) {
                    onSelecteListener.onSelecteProvinceAndCity(
                        provinceBean.code,
                        cityAdapter.mSelecteCityCode,
                        provinceBean.name,
                        cityAdapter.mSelecteCityName,
                        addressBean.pid == 0
                    )
                }
            } else {
                onSelecteListener.onSelecteProvinceAndCity(
                    provinceAdapter.mSelecteProvinceCode,
                    cityAdapter.mSelecteCityCode,
                    provinceAdapter.mSelecteProvinceName,
                    cityAdapter.mSelecteCityName,
                    addressBean.pid == 0
                )
            }
        }
        // This needs both adapters, so it can only run here, after cityAdapter is assigned and
        // initProvinceRecyleview has already run. It preselects the first province.
        setProvinceSelecte(0)
    }

    private fun initProvinceRecyleview() {

        provinceAdapter = ProvinceAdapter(dataList)
        mView.findViewById<RecyclerView>(R.id.rv_province).layoutManager = LinearLayoutManager(context)
        mView.findViewById<RecyclerView>(R.id.rv_province).adapter = provinceAdapter
        provinceAdapter.setOnItemClickListener { _, _, i ->
            setProvinceSelecte(i)
        }
    }


    /**
     * Replaces the city rows with the chosen province's sub list and records the province as
     * selected. The city adapter's selected code and name are left unchanged.
     */
    private fun setProvinceSelecte(index: Int) {
        val bean = dataList.get(index)
        citySelects.clear()
        citySelects.addAll(bean.sub)
        provinceAdapter.mSelecteProvinceCode = bean.code
        provinceAdapter.mSelecteProvinceName = bean.name
        provinceAdapter.notifyDataSetChanged()
        cityAdapter.notifyDataSetChanged()
    }

    /**
     * Reads the whole asset as text. The use block closes the reader, and AssetManager.open throws
     * IOException if the file is absent.
     */
    fun getFromByAssets(fileName: String): String {
        return context.resources.assets.open(fileName).buffered().reader().use { it.readText() }
    }

    private lateinit var provinceAdapter: ProvinceAdapter

    class ProvinceAdapter(val mDatas: MutableList<AddressBean>) :
        BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_province, mDatas) {
        /**
         * Starts at 0, so no province row is ticked until one is chosen, unless an item's code is
         * 0.
         */
        var mSelecteProvinceCode: Int = 0
        var mSelecteProvinceName: String = ""
        override fun convert(holder: BaseViewHolder, item: AddressBean) {
            holder.getView<CheckBox>(R.id.cb_item).isChecked = mSelecteProvinceCode == item.code
            holder.setText(R.id.cb_item, item.name)
        }
    }

    /**
     * Shares the item_province layout with ProvinceAdapter, with cb_item showing both the name and
     * the checked state.
     */
    class CityAdapter(var mDatas: MutableList<AddressBean>) :
        BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_province, mDatas) {
        var mSelecteCityCode: Int = 0
        var mSelecteCityName: String = ""
        override fun convert(holder: BaseViewHolder, item: AddressBean) {
            holder.setText(R.id.cb_item, item.name)
            holder.getView<CheckBox>(R.id.cb_item).isChecked = item.code == mSelecteCityCode
        }
    }

    private lateinit var cityAdapter: CityAdapter

    interface OnSelecteListener {
        fun onSelecteProvinceAndCity(
            provinceCode: Int,
            cityCode: Int,
            provinceName: String,
            cityName: String,
            isMunicipality: Boolean
        )
    }

    /**
     * code identifies an entry, pid holds the code of its parent entry, and sub holds its
     * children. Gson fills these fields by name from the JSON.
     */
    data class AddressBean(
        val code: Int,
        val name: String,
        val pid: Int,
        val sub: MutableList<AddressBean>
    )
}
