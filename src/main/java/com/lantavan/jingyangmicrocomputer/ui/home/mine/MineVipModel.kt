/*
 * ViewModel for the address screens. It parses a bundled area list from assets into areas and
 * flattens that tree into rows for the picker's local dictionary. It checks a new address form
 * field by field and loads or removes saved addresses through the address repository. It also
 * changes an order's address through the goods repository. Results go to the LiveData fields and
 * to the inherited successText and errorToast.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.mine

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mc.androidcore.base.BaseResult
import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AreaRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.smarttop.library.bean.AdressBean
import com.smarttop.library.db.manager.AddressDictManager

import java.io.InputStreamReader

import retrofit2.http.Field

class MineVipModel(
    private val addressRepository: AddressReponsitory,
    private val goodsRepository: GoodsRepository,
) : AppBaseViewModel() {
    val areas = MutableLiveData<BaseResult<List<AreaRs>>>()

    // Loads the bundled area list and fills the address picker database with it
    fun getAreas(context: Context) {
        try {
            // use closes the reader after reading. A missing asset or malformed JSON throws into
            // the catch below, which leaves areas unchanged.
            val json = InputStreamReader(context.assets.open("address.json")).use { it.readText() }
            areas.value =
                Gson().fromJson(json, object : TypeToken<BaseResult<List<AreaRs>>>() {}.type)
            // If the parsed result has no data, datas!! throws, the catch logs it, and successText
            // is not set.
            setAddressPickerData(areas.value?.data, context)
            successText.value = "添加成功"
        } catch (e: Exception) {
            e.message?.let { Log.d("error", it) }
        }
    }

    private fun setAddressPickerData(datas: List<AreaRs>?, context: Context) {
        val mChangeRecords: MutableList<AdressBean.ChangeRecordsBean> = ArrayList()
        val mAddressDictManager = AddressDictManager(context)
        // An empty list inserts nothing.
        if (datas!!.isNotEmpty()) {
            for (data in datas) {
                setChangeRecordsBean(data, mAddressDictManager, mChangeRecords)
            }
            // All collected records are written in a single insert after the whole tree has been
            // walked.
            mAddressDictManager.insertAddress(mChangeRecords)
        }
    }

    // Flattens the area tree into arrs, depth first
    private fun setChangeRecordsBean(
        area: AreaRs,
        addressDictManager: AddressDictManager,
        arrs: MutableList<AdressBean.ChangeRecordsBean>,
    ) {
        // Each area is added before its children, so a province with two leaf cities yields three
        // records in the order province, city one, city two.
        val bean = AdressBean.ChangeRecordsBean()
        bean.id = area.code
        bean.name = area.name
        bean.parentId = area.pid
        // The numeric code becomes both the id and, as a string, the code.
        bean.code = area.code.toString()
        arrs.add(bean)
        if (area.sub == null || area.sub.size == 0) {
            return
        }
        val subAreas = area.sub
        for (subArea in subAreas) {
            setChangeRecordsBean(subArea, addressDictManager, arrs)
        }
    }

    /**
     * Fields are checked in this order, and only the first empty one is reported. City, district
     * and is_default are not checked.
     */
    fun add(addressAddModel: AdressAddModel) {
        if (addressAddModel.consignee.isEmpty()) {
            errorToast.value = "请输入姓名"
            return
        }
        if (addressAddModel.mobile.isEmpty()) {
            errorToast.value = "请输入手机号码"
            return
        }
        if (addressAddModel.province.isEmpty()) {
            errorToast.value = "请选择所在地区"
            return
        }
        if (addressAddModel.address.isEmpty()) {
            errorToast.value = "请输入详细地址"
            return
        }
    }

    fun getAllAddress(){
        launchOnUI {
            var result = addressRepository.getAddress()
            // data is assigned whatever the result status, so observers may receive null.
            userAddress.value = result.data
        }
    }

    val userAddress = MutableLiveData<List<AddressListRs>>()

    val addAddress = MutableLiveData<Boolean>()

    val removeAddressResult = MutableLiveData<Boolean>()

    fun removeAddress(id:String){
        launchOnUI {
           var result = addressRepository.removeAddress(id)
            // On success, observers get both the toast text and removeAddressResult; on failure,
            // only the server message is shown.
            if(result.isSuccess()){
                successText.value = "删除成功"
                removeAddressResult.value = true
            }else{
                errorToast.value = result.msg
            }
        }
    }

    /**
     * Runs without the loading indicator and discards the result, so no LiveData changes.
     */
    fun deleteAddress(addressId: Int) {
        launchOnUINoLoadding {
            addressRepository.removeAddress(addressId.toString())
        }
    }

    fun setDefaultAddress(address: AddressListRs) {
        launchOnUINoLoadding {
            // The address is converted with toAddressRq and sent through addAddress.
            addressRepository.addAddress(address.toAddressRq())
        }
    }

    val changeAddressResult = MutableLiveData<Boolean>()

    fun changeAddress(orderId: String, addressId: String) {
        launchOnUI {
            val result = goodsRepository.userOrderChangeAddress(orderId, addressId)
            // false is posted on failure too, so observers see every outcome.
            changeAddressResult.value = result.isSuccess()
            if (!result.isSuccess()) {
                showErrorToast(result.msg)
            }
        }
    }

    data class AdressAddModel(
        @Field("consignee") val consignee: String,
        @Field("mobile") val mobile: String,
        @Field("province") val province: String,
        @Field("city") val city: String,
        @Field("district") val district: String,
        @Field("address") val address: String,
        @Field("is_default") val is_default: Int,
        @Field("id") val id: String,
    )
}
