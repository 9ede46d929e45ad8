/*
 * Keeps a user's delivery addresses in sync with the server and loads region data for the address
 * picker. getAreas reads a bundled JSON tree of regions, publishes it through areas, then flattens
 * it depth-first into one list written to AddressDictManager. The add, list, remove, set-default
 * and change-order-address calls each run a repository request in a coroutine launcher. Their
 * outcomes reach the UI through the MutableLiveData fields and the inherited successText and
 * errorToast.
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

/**
 * 地址管理viewmodel
 */
class UserAddressViewModel(
    private val addressRepository: AddressReponsitory,
    private val goodsRepository: GoodsRepository
) : AppBaseViewModel() {

    val areas = MutableLiveData<BaseResult<List<AreaRs>>>()
    val userAddress = MutableLiveData<List<AddressListRs>>()
    val addAddress = MutableLiveData<Boolean>()
    val removeAddressResult = MutableLiveData<Boolean>()
    val changeAddressResult = MutableLiveData<Boolean>()

    /**
     * Any exception is caught and only logged with the tag "error", so areas, the picker store and
     * successText are left unset. Such exceptions include a missing asset, malformed JSON, or null
     * data reaching the !! in setAddressPickerData.
     */
    fun getAreas(context: Context) {
        try {
            val inputStream = context.assets.open("address.json")
            val jsonString = InputStreamReader(inputStream).use { it.readText() }

            // A TypeToken keeps the nested generic type, which Gson cannot recover from a plain
            // class literal because of erasure.
            val listType = object : TypeToken<BaseResult<List<AreaRs>>>() {}.type

            areas.value = Gson().fromJson(jsonString, listType)

            setAddressPickerData(areas.value?.data, context)
            successText.value = "添加成功"
        } catch (e: Exception) {
            e.message?.also { Log.d("error", it) }
        }
    }

    /**
     * 解析selectAressDatas，重装AddressPicker所需的arrs数据
     */
    private fun setAddressPickerData(selectAressDatas: List<AreaRs>?, context: Context) {
        // Shared accumulator that every recursive setChangeRecordsBean call appends to.
        var arrs: MutableList<AdressBean.ChangeRecordsBean> = mutableListOf()
        val addressDictManager = AddressDictManager(context)
        // An empty region list writes nothing to the store.
        if (selectAressDatas!!.isNotEmpty()) {
            for (areaRs in selectAressDatas) {
                setChangeRecordsBean(areaRs, addressDictManager, arrs)
            }
            // The whole flattened tree is written in one insert, after all recursion has finished.
            addressDictManager.insertAddress(arrs)
        }
    }

    /**
     * Pre-order traversal that appends each node before its children. For example, a province with
     * cities A and B, where A has one district, yields province, A, A's district, B.
     */
    private fun setChangeRecordsBean(
        areaRs: AreaRs,
        addressDictManager: AddressDictManager, arrs: MutableList<AdressBean.ChangeRecordsBean>
    ) {
        var changeRecordsBean = AdressBean.ChangeRecordsBean()
        changeRecordsBean.id = areaRs.code
        changeRecordsBean.name = areaRs.name
        changeRecordsBean.parentId = areaRs.pid
        // The same numeric code fills both id and the string code field, while parentId links the
        // record to its parent node.
        changeRecordsBean.code = areaRs.code.toString()
        arrs.add(changeRecordsBean)
        // Leaf nodes, with a null or empty sub, end the recursion here.
        if (areaRs.sub == null || areaRs.sub!!.size == 0)
            return
        for (areaRs2 in areaRs.sub!!) {
            setChangeRecordsBean(areaRs2, addressDictManager, arrs)
        }
    }

    fun add(addressAddModel: AdressAddModel) {
        // The checks run in this order and stop at the first empty field, so no request is sent.
        // City and district are not checked.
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

        launchOnUI {

            addressRepository.addAddress(addressAddModel).let {
                if (it.isSuccess()) {
                    successText.value = "添加成功"
                    addAddress.value = true
                } else {
                    errorToast.value = it.msg
                }
            }
        }

    }

    fun getAllAddress() {
        launchOnUI {
            addressRepository.getAddress().let {
                // Data is assigned whether or not the request succeeded, so a failure can post
                // null.
                userAddress.value = it.data
            }
        }
    }

    fun removeAddress(id: String) {
        launchOnUI {
            addressRepository.removeAddress(id).let {
                if (it.isSuccess()) {
                    successText.value = "删除成功"
                    removeAddressResult.value = true
                } else {
                    errorToast.value = it.msg
                }
            }
        }
    }

    /**
     * 删除地址（不切换UI状态）
     */
    fun deleteAddress(addressId: Int) {
        // The removal result is discarded, and no LiveData or toast is updated.
        launchOnUINoLoadding {
            addressRepository.removeAddress(addressId.toString())
        }
    }

    /**
     *设为默认
     */
    fun setDefaultAddress(address: AddressListRs) {
        launchOnUINoLoadding {
            // Setting the default sends the converted address back through addAddress, and its
            // result is discarded.
            addressRepository.addAddress(address.toAddressRq())
        }
    }

    fun changeAddress(orderId: String, addressId: String) {
        launchOnUI {
            val result = goodsRepository.userOrderChangeAddress(orderId, addressId)
            // The flag is posted on both success and failure, and the error toast appears only on
            // failure.
            changeAddressResult.value = result.isSuccess()
            if (!result.isSuccess()) {
                showErrorToast(result.msg)
            }
        }
    }

    /**
     * Form fields sent to addAddress, each annotated with its request field name.
     */
    data class AdressAddModel(

        @Field("consignee") val consignee: String,
        @Field("mobile") val mobile: String,
        @Field("province") val province: String,
        @Field("city") val city: String,
        @Field("district") val district: String,
        @Field("address") val address: String,
        @Field("is_default") val is_default: Int,
        @Field("id") val id: String

    )

}
