/*
 * Runs product searches through the goods repository and keeps a list of search tags for the
 * screen. Results go to searchResult and tags to tags, both as LiveData for observers.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.homeSearch

import androidx.lifecycle.MutableLiveData

import com.mc.base.AppBaseViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.SearchRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository

class HomePageSearchVM(val goodsRepository: GoodsRepository) : AppBaseViewModel() {
    // 排序类型
    val ORDER_TYPE_SALES_SUM = "sales_sum"//销量
    val ORDER_TYPE_SHOP_PRICE = "shop_price"//价格
    val ORDER_TYPE_CLICK_COUNT = "click_count"//查看
    val ORDER_TYPE_IS_RECOMMEND = "is_recommend"//推荐
    val ORDER_TYPE_GOODS_ID = "goods_id"//所有id
    // 排序方式
    val SORT_TYPE_REVERT = "-"//降序
    val SORT_TYPE_POSIITIVE = "+"//升序

    var page = 1
    var limit = 30
    val searchResult = MutableLiveData<Array<SearchRs>>()
    var order = ""
    /**
     * Searches default to goods_id ordering with the "+" sort sign, until a caller changes these
     * fields.
     */
    var mOrderType = ORDER_TYPE_GOODS_ID
    var mSortType = SORT_TYPE_POSIITIVE
    val tags = MutableLiveData<List<String>>()
    private fun addTag(tagName: String) {
        MyApplication.instance?.let { goodsRepository.addTag(it, tagName) }
    }

    fun getAllTag() {
        // If the application instance is null, tags is set to null rather than to an empty list.
        tags.value = MyApplication.instance?.let { goodsRepository.getAllTag(it) }
    }

    fun deleteAllTag() {
        MyApplication.instance?.let { goodsRepository.deleteAllTag(it) }
        // Reloading right after deleting pushes the emptied tag list to observers.
        getAllTag()
    }

    /**
     * @param name  商品名称
     */

    fun searchGood(
        name: String,
    ) {
        // The name is stored as a tag before the request runs, so searches that fail are still
        // recorded.
        addTag(name)
        launchOnUI {
            val result = goodsRepository.searchIndex(
                name,
                limit.toString(),
                mOrderType,
                page.toString(),
                mSortType
            )

            if (result.isSuccess()) {
                searchResult.value = result.data
            } else {
                // A failed search posts an empty array, which clears earlier results instead of
                // keeping them.
                searchResult.value = arrayOf()
            }
        }
    }
}
