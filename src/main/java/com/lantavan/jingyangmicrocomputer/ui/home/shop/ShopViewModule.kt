/*
 * Backs a shop home screen: it loads categories, a flash-sale list, child categories, carousel
 * slides, a hospital list and the goods for the selected tab, and publishes each through its own
 * LiveData for the view. requestListData chooses between a full first load and a goods-only
 * reload, depending on whether mainTypes is still null. requestHomeCate fills mainTypes and then
 * calls onChangeTab(0), so later refreshes take the goods-only path. Paging uses page and limit
 * from PullRefreshViewModel; init fixes limit at 20 before loading. The cart count and hospital
 * detail load separately, through getCardNum and initHospitalList.
 */
package com.lantavan.jingyangmicrocomputer.ui.home.shop

import androidx.lifecycle.MutableLiveData

import com.mc.androidcore.base.BaseResult
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.entity.rs.CateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Item
import com.lantavan.jingyangmicrocomputer.entity.rs.MiaoShaTime
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory

import java.util.Calendar

class ShopViewModule(private val goodsRepository: GoodsRepository,
                     val appConfigReponsitory: AppConfigReponsitory,
                     private val cartRepository: CartRepository,
                     val internetHopitalReponsitory: InternetHopitalReponsitory) :
    PullRefreshViewModel() {
    val topTypes = MutableLiveData<Array<ShopTopTypeBean>>()
    val mainTypes = MutableLiveData<Array<CateRs>>()
    val shopGold = MutableLiveData<Array<GoodsRs>>()
    /**
     * Not a new LiveData: this is the repository's own _spikeShaData, so setting shopMiaosha.value
     * writes into the repository's object.
     */
    val shopMiaosha = appConfigReponsitory._spikeShaData
    val slides = MutableLiveData<List<Item>>()//轮播图
    var hospitalList = MutableLiveData<List<com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs.Item>>()//互联网医院列表
    val HospitalDetaill = MutableLiveData<String>()
    val detaill = MutableLiveData<HospitalDetaillRs>()//互联网医院详情

    //购物车
    val cartNumber = MutableLiveData<Int>(0)

    /**
     * 顶部tab索引
     */
    var tableIndex: Int = 0

    /**
     * The body is handed to launchOnUI rather than run directly in this suspend function.
     */
    override suspend fun requestListData() {

            launchOnUI {
                // A null mainTypes means categories never loaded, so everything is loaded;
                // otherwise only goods for the selected tab are reloaded. A tableIndex outside
                // mainTypes skips the goods request and ends the refresh empty.
                if (mainTypes.value == null) {
                    init()
                    // The cart count is refreshed on both paths, so every pull to refresh updates
                    // the badge.
                    getCardNum()
                } else {
                    val type = mainTypes.value!!.getOrNull(tableIndex)
                    if (type != null) requestGoods(type.id) else loadDataSucces(0)
                    getCardNum()
                }
            }


    }


    fun init() {
        // The page size of 20 applies to both the goods and the hospital list requests.
        this.limit = 20;
        startRequest();
    }

    /**
     * 开始加载 方便分离
     */
    private fun startRequest() {
        // requestCate, requestMiaoSha and requestHomeCate are suspend calls and run one after
        // another. requestSlides and getHospitalList each start their own coroutine.
        launchOnUI {
            requestCate()
            requestMiaoSha()
            requestHomeCate()
            requestSlides()
            // 互联网医院列表
            getHospitalList()
        }
    }

    /**
     *
     *互联网医院详情
     */
    fun initHospitalList(id: Int) {
        // The detail request finishes before the description request starts. Each one shows its
        // own error toast on failure.
        launchOnUI {
            getInternetHospitalDetail(id.toString())//详情数据
            getInternetHospitalDetail2(id)//详情描述
        }
    }

    /**
     * 互联网医院详情
     */
    suspend fun getInternetHospitalDetail(hospitalId: String) {

        val result = internetHopitalReponsitory.getInternetHospitalDetail(hospitalId)


        if (result.isSuccess()) {

            detaill.value = result.data

        } else {
            showErrorToast(result.msg)
        }
    }

    /**
     * 互联网医院详情描述
     */
    suspend fun getInternetHospitalDetail2(id: Int) {
        val result = internetHopitalReponsitory.getInternetHospitalDetail2(id)


        // A successful result with null data is also treated as a failure and shows result.msg.
        if (result.isSuccess() && null != result.data) {

            HospitalDetaill.value = result.data.toString()
        } else {
            showErrorToast(result.msg)
        }
    }


    /**
     * 互联网医院列表
     */
    suspend fun getHospitalList() {

        // Although declared suspend, this function starts its own coroutine. A failure calls
        // loadDataError, which shares the pull-refresh state with the goods list.
        launchOnUI {
            val result = internetHopitalReponsitory.getHospitalList(
                page.toString(),
                limit.toString(),
                3
            )

            if (result.isSuccess() && result.data != null) {
                hospitalList.value = result.data!!.list
            } else {

                loadDataError()
            }
        }

    }

    /**
     * 请求秒杀
     */
    private suspend fun requestMiaoSha() {
        // The id serves only as a gate: the request below always sends "1" and "3", whatever the
        // id is.
        var miaoshaId = getMiaoshaId()
        if (miaoshaId == null) {
            return
        }
        var result = goodsRepository.getMiaosha("1", "3")
        if (result.isSuccess()) {
            shopMiaosha.value = result.data
        } else {
            showErrorToast(result.msg)
        }
    }

    /**
     * Returns the id of the current flash-sale slot, or the next one. For example, at hour 10 the
     * "0" slot (9 to 11) is flagged, and the first flagged entry is "0". At hour 3 no slot is
     * current, so the list holds "0", "1", "2", "3" and "5"; index 5 ("5") is flagged, and the
     * result is "5". Because HOUR_OF_DAY is at most 23 and the "3" slot ends at 24, the list is
     * never empty and the result is never null.
     */
    private fun getMiaoshaId(): String? {
        var arrayList = mutableListOf(
            MiaoShaTime("4", "00:00", 0, 2, false),
            MiaoShaTime("0", "09:00", 9, 11, false),
            MiaoShaTime("1", "12:00", 12, 14, false),
            MiaoShaTime("2", "14:00", 14, 16, false),
            MiaoShaTime("3", "20:00", 20, 24, false),
            MiaoShaTime("5", "18:00", 18, 20, false)
        )
        val miaoShaList = mutableListOf<MiaoShaTime>()
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        for (miaoSha in arrayList) {
            if (hour >= miaoSha.startHour && hour < miaoSha.endHour) {
                miaoSha.isDefault = true
            }
            if (hour < miaoSha.endHour) {
                miaoShaList.add(miaoSha)
            }
        }
        if (miaoShaList.isNotEmpty()) {
            // Flags indices 0 and 5 so that the scan below always finds a default. The six
            // appended entries are these same objects, added again after the filtered ones.
            arrayList[0].isDefault = true
            arrayList[5].isDefault = true
            miaoShaList.addAll(arrayList)
        }
        val defalutMiaoSha = miaoShaList.firstOrNull { it.isDefault }
        return defalutMiaoSha?.id
    }

    /**
     * 请求分类
     */
    private suspend fun requestCate(): BaseResult<Array<CateRs>> {
        // topTypes is left unchanged when the request fails or returns no data, but the raw result
        // is still returned.
        var result = goodsRepository.getCate()
        if (result.isSuccess() && result.data != null) {
            val imagesArr = mutableListOf(
                R.mipmap.shop_jinzhuibaoyang,
                R.mipmap.shop_yaozhuibaojian,
                R.mipmap.shop_anmobaojian,
                R.mipmap.shop_jiankangyangsheng,
                R.mipmap.shop_jianfeiyangsheng
            )
            val newtopType = mutableListOf<ShopTopTypeBean>()
            // Pairs categories with the five icons by position, up to whichever list is
            // shorter.
            for (i in 0 until minOf(imagesArr.size, result.data!!.size)) {
                newtopType.add(
                    ShopTopTypeBean(
                        result.data!![i].id.toString(),
                        result.data!![i].name,
                        imagesArr[i]
                    )
                )
            }

            topTypes.value = newtopType.toTypedArray()
        }
        return result

    }


    /**
     * 请求商品分类
     */
    private suspend fun requestHomeCate(): BaseResult<Array<CateRs>> {
        var result = goodsRepository.getChildCate(1)
        if (result.isSuccess()) {
            // This runs whenever isSuccess() holds, even if data is null. That leaves mainTypes
            // null, so the next refresh does a full load again.
            mainTypes.value = result.data
            onChangeTab(0)
            // Stores the first category id as text, or an empty string when there are no
            // categories.
            UserState.saveShopTypeId((result.data?.firstOrNull()?.id ?: "").toString())
        }
        return result
    }

    /**
     * 加载商品
     */
    private suspend fun requestGoods(typeId: Int): Array<GoodsRs>? {
        // Uses the category id, the current page and limit, a fixed "0", and two null arguments.
        val result = goodsRepository.getGoodList(
            typeId.toString(),
            page.toString(),
            limit.toString(),
            "0",
            null,
            null
        )
        if (result.isSuccess()) {
            // Null data leaves shopGold as it was; it is not cleared.
            setShopGoods(result.data)
            // Passes the page size, or null when there is no data, so the base class can settle
            // its paging state.
            loadDataSucces(result.data?.size)
            return result.data
        } else {
            loadDataError()
            // On failure this returns an empty array, while on success it can return null.
            return emptyArray()
        }
    }

    private fun setShopGoods(data: Array<GoodsRs>?) {
        if (data != null) {
            shopGold.value = data!!
        }
    }

    /**
     * 获得购物车商品数量
     */
    fun getCardNum() {
        // Runs without the loading indicator, so badge updates do not block the screen.
        launchOnUINoLoadding {
            val result = cartRepository.cartList()
            if (result.isSuccess()) {
                // Counts cart entries, not item quantities. The count is 0 when the data or the
                // list is missing.
                cartNumber.value = result.data?.cartList?.size ?: 0

            }
        }
    }

    /**
     * 切换tab
     */
    fun onChangeTab(id: Int) {
        // tableIndex is set before the refresh so that requestListData picks the goods for this
        // tab.
        this.tableIndex = id
        launchOnUI {
            onRefresh()
        }
    }

    //轮播图
    fun requestSlides() {
        launchOnUI {
            val result = appConfigReponsitory.slides3()
            if (result.isSuccess() && result.data != null) {
                val data=result.data;
                // Only the first group's items are shown. An empty response keeps the previous
                // slides.
                if (data!!.isNotEmpty()){
                    if (data[0].items.isNotEmpty()) {
                        slides.value=data!![0].items;
                    }
                }
            }
        }
    }
}
