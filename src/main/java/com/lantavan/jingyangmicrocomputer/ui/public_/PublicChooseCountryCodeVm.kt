/*
 * Loads a JSON array of groups from a bundled asset and flattens it into one list in which each
 * group's title row is followed by its entry rows. The same pass builds a second list giving each
 * title and its position in the flat list, so the two lists stay aligned. processData publishes
 * both lists through LiveData, with the first entry row and the first index marked as chosen.
 */
package com.lantavan.jingyangmicrocomputer.ui.public_

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel

import org.json.JSONArray

class PublicChooseCountryCodeVm : AppBaseViewModel() {
    val datas = MutableLiveData<MutableList<Item>>()
    val dataIndex = MutableLiveData<MutableList<ItemIndex>>()


    data class Item(
        var isTitle:Boolean,
        var titleStr:String,
        var name:String,
        var code:String,
        var isChoose: Boolean = false
    )

    data class ItemIndex(
        var code: String,
        var index: Int,
        var isChoose: Boolean = false
    )

    fun processData(context: Context){
        val dataStr=getFromByAssets("countryCode.json",context)
        val dataJA=JSONArray(dataStr)
        val datasTemp=mutableListOf<Item>()
        val datasIndexTemp=mutableListOf<ItemIndex>()
        // Counts every row added, whether title or entry, so each ItemIndex holds its title's
        // position in datas; for example, groups with 2 and 3 entries put their titles at 0 and 3.
        var index=0
        for (ii in 0 until dataJA.length()){
            val ji=dataJA.getJSONObject(ii)
            datasIndexTemp.add(ItemIndex(ji.getString("key"),index))
            datasTemp.add(Item(true,ji.getString("key"),"","",false))
            index++
            val dataJA1=ji.getJSONArray("data")
            for (ii1 in 0 until dataJA1.length()){
                val ji1=dataJA1.getJSONObject(ii1)
                datasTemp.add(Item(
                    false,
                    "",
                    ji1.getString("countryName"),
                    ji1.getString("phoneCode"),
                    false
                ))
                index++
            }

        }
        // Index 1 is the first row after the first title; an empty asset array makes this line
        // throw.
        datasTemp[1].isChoose=true
        datas.value=datasTemp
        datasIndexTemp[0].isChoose=true
        dataIndex.value=datasIndexTemp
    }

    private fun getFromByAssets(fileName: String, context: Context): String {
        // Reads the whole asset as text, and use closes the reader even if reading fails.
        return context.resources.assets.open(fileName).buffered().reader().use { it.readText() }
    }
}
