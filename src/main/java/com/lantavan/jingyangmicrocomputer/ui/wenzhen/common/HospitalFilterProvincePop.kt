/*
 * Shows a province and city picker in a popup, with the data read from a bundled JSON asset. The
 * init block inflates the layout, parses the asset into a tree of AddressBean, builds both lists
 * and then sets the popup's size and focus. Tapping a province fills the shared citySelects list
 * with that province's sub entries and records the choice. Tapping a city records it and passes
 * both codes and both names to the listener.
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

class HospitalFilterProvincePop(val context: Context,private val onSelecteListener: OnSelecteListener):
    PopupWindow(){
    var mView: View
    /**
     * The city adapter is built over this same list, and it is only ever cleared and refilled in
     * place, so after notifyDataSetChanged the city column shows the current province's cities.
     */
    private var citySelects = mutableListOf<AddressBean>()
    lateinit var rvProvince: RecyclerView
    lateinit var rvCity: RecyclerView
    private lateinit var provinceAdapter: ProvinceAdapter
    private lateinit var cityAdapter: CityAdapter
    private var dataList: List<AddressBean> = mutableListOf()


    init {
        mView = LayoutInflater.from(context).inflate(R.layout.pop_doctor_filter_province, null)
        contentView = mView
        // initData must run before initRecyleView, because ProvinceAdapter keeps the dataList
        // reference it is given; if the order were swapped, it would keep the empty default list.
        initData()
        initRecyleView()
        initPop()
    }

    private fun initPop() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.Widget_AppCompat_PopupWindow
    }

    private fun initData() {
      val json =   getFromByAssets("apiProvinceAndCity.json")
        // If the asset text is empty, dataList stays empty and the province column shows no rows.
        if(json.isNotEmpty()){
           dataList = Gson().fromJson(json,object : TypeToken<List<AddressBean>>(){}.type)
        }
    }

    private fun initRecyleView() {
        initProvinceRecyleview()
        initCitiesRecyleview()
    }

    private fun initCitiesRecyleview() {
        cityAdapter = CityAdapter(citySelects)
        mView.findViewById<RecyclerView>(R.id.rv_city).layoutManager = LinearLayoutManager(context)
        mView.findViewById<RecyclerView>(R.id.rv_city).adapter = cityAdapter
        // The city list is only filled after a province tap, so by the time a city is tapped, the
        // province code and name have already been set. Only the four-argument overload of the
        // listener is called.
        cityAdapter.setOnItemClickListener { adapter, view, position ->
            cityAdapter.mSelecteCityCode = (adapter.getItem(position) as AddressBean).code
            cityAdapter.mSelecteCityName = (adapter.getItem(position) as AddressBean).name
            cityAdapter.notifyDataSetChanged()
            onSelecteListener.onSelecteProvinceAndCity(
                provinceAdapter.mSelecteProvinceCode,
                cityAdapter.mSelecteCityCode,
                provinceAdapter.mSelecteProvinceName,
                cityAdapter.mSelecteCityName
            )
        }
      }

    private fun initProvinceRecyleview() {
        provinceAdapter = ProvinceAdapter(dataList)
        mView.findViewById<RecyclerView>(R.id.rv_province).layoutManager = LinearLayoutManager(context)
        mView.findViewById<RecyclerView>(R.id.rv_province).adapter = provinceAdapter
        provinceAdapter.setOnItemClickListener{ adapter, view, position ->
            val bean= dataList[position]
            citySelects.clear()
            citySelects.addAll(bean.sub)
            provinceAdapter.mSelecteProvinceCode = bean.code
            provinceAdapter.mSelecteProvinceName = bean.name
            // Both adapters are refreshed: the province column redraws its checkboxes, and the
            // city column shows the newly copied sub list.
            provinceAdapter.notifyDataSetChanged()
            cityAdapter.notifyDataSetChanged()
        }
    }

    // Reads an asset file as UTF-8 text
    fun getFromByAssets(fileName: String): String {
        val assetManager = context.resources.assets
        val inputStream =
           assetManager.open(fileName)
        // use closes the reader, and with it the asset stream, even when readText throws.
        inputStream.buffered().reader().use {
            return it.readText()
        }
    }



    interface OnSelecteListener{
        fun onSelecteProvinceAndCity(provinceCode: Int, cityCode: Int)
        fun onSelecteProvinceAndCity(provinceCode: Int, cityCode: Int,provinceName: String, cityName: String)
    }

    data class AddressBean(
        val code: Int,
        val name: String,
        val pid: Int,
        val sub: List<AddressBean>
    )

    class ProvinceAdapter(val mDatas: List<AddressBean>) :
        BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_province, mDatas as MutableList<AddressBean>) {

        var mSelecteProvinceCode = 0
        var mSelecteProvinceName = ""

        /**
         * A row's checkbox is set on every bind from the stored code, so recycled views never keep
         * a stale checked state.
         */
        override fun convert(holder: BaseViewHolder, item: AddressBean) {
            val check: CheckBox = holder.getView(R.id.cb_item)
            if (mSelecteProvinceCode == item.code) {
                check.isChecked = true
            } else {
                check.isChecked = false
            }
            holder.setText(R.id.cb_item, item.name)

        }

    }

    class CityAdapter(var  mDatas: List<AddressBean>) :
        BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_province, mDatas as MutableList<AddressBean>) {

        var mSelecteCityCode = 0
        var mSelecteCityName = ""

        /**
         * A row is checked only when its code equals the stored city code; tapping a city in the
         * list updates that code and redraws the list.
         */
        override fun convert(holder: BaseViewHolder, item: AddressBean) {
            holder.setText(R.id.cb_item,item.name)
            val check: CheckBox = holder.getView(R.id.cb_item)

            if (item.code == mSelecteCityCode) {
                check.isChecked = true
            }else{
                check.isChecked = false
            }

        }

    }
}
