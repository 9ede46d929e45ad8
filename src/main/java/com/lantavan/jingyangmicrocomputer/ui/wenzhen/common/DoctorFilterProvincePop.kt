/*
 * Shows a popup where the user picks a province and then one of its cities, using a list parsed
 * from a bundled JSON asset. The constructor parses the asset first and then sets up two lists.
 * Tapping a province refills the shared city list in place, marks that province as selected and
 * refreshes both columns. Tapping a city marks it as selected and reports the current province and
 * city names to the listener. The city column starts empty, so it has no rows until a province is
 * tapped.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantavan.jingyangmicrocomputer.R

class DoctorFilterProvincePop(
    val context: Context, val onSelecteListener: OnSelecteListener
) : PopupWindow() {

    interface OnSelecteListener {
        fun onSelecteProvinceAndCity(province: String, city: String)
    }

    /**
     * The Gson target for each asset entry: a province name and its city names. An empty name is
     * shown with a fixed label instead of the text.
     */
    data class AddressBean(val province: String, val cities: List<String>)

    private var dataList = mutableListOf<AddressBean>()
    private lateinit var provinceAdapter: ProvinceAdapter
    private lateinit var cityAdapter: CityAdapter
    var mView: View = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter_province, null)
    lateinit var rvProvince: androidx.recyclerview.widget.RecyclerView
    lateinit var rvCity: androidx.recyclerview.widget.RecyclerView
    /**
     * The city adapter is built over this list. The province click handler clears and refills it
     * before notifying.
     */
    private var citySelects = arrayListOf<String>()

    init {
        contentView = mView
        // This must run before the lists are set up, because ProvinceAdapter is built from
        // whatever list dataList holds at that moment.
        initData()
        initRecyleView()
    }

    private fun initData() {
        val json = getFromByAssets("cityList.json")
        if (json.isNotEmpty()) {
            // If the asset is empty, dataList stays an empty list and both columns stay blank.
            dataList = Gson().fromJson(json, object : TypeToken<List<AddressBean>>(){}.type)
        }
    }


    private fun initRecyleView() {
        // The province click handler uses cityAdapter, which the next call assigns. Clicks can
        // only arrive after init has finished.
        initProvinceRecyleview()
        initCitiesRecyleview()
    }

    private fun initCitiesRecyleview() {
        cityAdapter = CityAdapter(citySelects)
        mView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_city).layoutManager =
            LinearLayoutManager(context)
        mView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_city).adapter = cityAdapter
        cityAdapter.setOnItemClickListener { adapter, view, position ->
            cityAdapter.mSelecteCityName = adapter.getItem(position) as String
            cityAdapter.notifyDataSetChanged()
            onSelecteListener.onSelecteProvinceAndCity(provinceAdapter.mSelecteProvinceName, cityAdapter.mSelecteCityName)
        }
    }

    private fun initProvinceRecyleview() {
        provinceAdapter = ProvinceAdapter(dataList)
        mView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_province).layoutManager =
            LinearLayoutManager(context)
        mView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_province).adapter = provinceAdapter
        provinceAdapter.setOnItemClickListener { adapter, view, position ->
            val addressBean = dataList[position]
            citySelects.clear()
            citySelects.addAll(addressBean.cities)
            provinceAdapter.mSelecteProvinceName = addressBean.province
            // Rebinding every row clears the old province's checkbox. The city notify shows the
            // newly copied cities.
            provinceAdapter.notifyDataSetChanged()
            cityAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 传入文件名，返回json字符串
     */
    fun getFromByAssets(fileName: String): String {
        // Reads the whole asset as UTF-8 text, and use closes the reader even if reading throws.
        return context.resources.assets.open(fileName).buffered().reader(Charsets.UTF_8).use {
            it.readText()
        }
    }

    class ProvinceAdapter(val mDatas: MutableList<AddressBean>) :
        BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_province, mDatas) {

        var mSelecteProvinceName = ""
        override fun convert(helper: BaseViewHolder, item: AddressBean) {
            // The checked state is matched by name, not by row position.
            helper.getView<CheckBox>(R.id.cb_item).isChecked = mSelecteProvinceName == item.province
            if (item.province.isEmpty()) {
                helper.setText(R.id.cb_item, "全国")
            } else {
                helper.setText(R.id.cb_item, item.province)
            }
        }
    }

    /**
     * Reuses the province row layout, so the same cb_item checkbox shows each city.
     */
    class CityAdapter(var mDatas: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_province, mDatas) {

        var mSelecteCityName = ""
        override fun convert(helper: BaseViewHolder, item: String) {
            if (item.isEmpty()) {
                helper.setText(R.id.cb_item, "不限")
            } else {
                helper.setText(R.id.cb_item, item)
            }
            // A stored city name stays checked in any province's list that contains the same text.
            helper.getView<CheckBox>(R.id.cb_item).isChecked = item == mSelecteCityName
        }
    }

}
