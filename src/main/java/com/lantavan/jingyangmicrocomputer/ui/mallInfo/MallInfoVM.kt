/*
 * Backs a goods detail screen. It loads the goods info, SKUs, paged comments, rating counts and
 * the user's addresses, and publishes each result through its own LiveData. It also handles
 * buying, adding to the cart, the cart count, address choice and entry to customer service. mallId
 * must be set before startRequest, because every goods request reads it. Comment paging goes
 * through PullRefreshViewModel: requestListData reloads comments using the inherited page and
 * commentTagId, and setSelecteTag changes the tag and then calls onRefresh.
 */
package com.lantavan.jingyangmicrocomputer.ui.mallInfo

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.lantavan.jingyangmicrocomputer.base.PullRefreshViewModel
import com.lantavan.jingyangmicrocomputer.constant.AppConstant.CommentTagId
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentEvaluateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentRs.CommentItem
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SkuRs
import com.lantavan.jingyangmicrocomputer.ext.isSuccess
import com.lantavan.jingyangmicrocomputer.gobal.MyApplication
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.UserState
import com.lantavan.jingyangmicrocomputer.ui.home.shop.ShopInfoModelDialogFragment
import com.lantavan.jingyangmicrocomputer.util.DateUtil
import com.lantavan.jingyangmicrocomputer.util.HuanxinUtils
import com.smarttop.library.db.manager.AddressDictManager
import org.greenrobot.eventbus.EventBus

class MallInfoVM constructor(private val goodsRepository: GoodsRepository, private val cartRepository: CartRepository, private val addressReponsitory: AddressReponsitory , private val userRepository: UserRepository) :
     PullRefreshViewModel() {

    val mainComment = MutableLiveData<List<CommentItem>>()
    val allComment = MutableLiveData<List<CommentItem>>()
    val commentTags = MutableLiveData<List<TagModel>>()
    val mallInfo = MutableLiveData<GoodInfoRs>()
    val mallSku = MutableLiveData<SkuRs>()
    val mallAddress = MutableLiveData<AddressTest>()
    val allModels = MutableLiveData<List<ShopInfoModelDialogFragment.FlexBean>>()
    val buyResModels = MutableLiveData<ShopInfoModelDialogFragment.FlexBean>()
    /**
     * Starts at 0 and is replaced by getCard with the number of cart list entries, not the summed
     * quantity.
     */
    val cartNumber = MutableLiveData<Int>(0)
    val addressData = MutableLiveData<List<AddressListRs>>()
    /**
     * Cache of the last non-empty address list, read by chooseAddress; an empty response leaves
     * the old cache in place.
     */
    var allAddress = listOf<AddressListRs>()
    var mallId : String=""
    val commentEvaluateResult = MutableLiveData<CommentEvaluateRs>()
    /**
     * Starts at the All tag's id and is replaced only by setSelecteTag; each comment request sends
     * the current value.
     */
    var commentTagId : String = CommentTagId.All.id.toString()

    val goodDatas = MutableLiveData<List<GoodsRs>>()

    init {
        // Sets the inherited page size before any list request runs.
        limit = 10
    }


    fun startRequest(){

        // requestMallInfo and requestGetSku are suspend calls run in order, so mallInfo is already
        // set when processSku builds the dialog models. requestComment and requestCommentEvaluate
        // start their own coroutines and do not wait. requestAddress runs after them in this
        // coroutine.
        launchOnUI {
            requestMallInfo(mallId)
            requestGetSku(mallId)
            requestComment(mallId)
            requestCommentEvaluate()
            requestAddress()
        }

    }


    private fun requestComment(mallId : String){

        launchOnUI {
            val result = goodsRepository.getComment(mallId,page.toString(),commentTagId)
            if(result.isSuccess()){

                // Replaced, not appended, with the current page's items on every request.
                allComment.value = result.data?.data?.toMutableList()

                // The preview list is filled once, with at most the first three comments
                if(mainComment.value == null){
                    // The preview takes at most the first three comments: 5 comments give the
                    // first 3, and 2 comments give both.
                    if(result.data!!.data.size > 3){
                        mainComment.value = result.data!!.data.take(3).toMutableList()
                    }else
                        mainComment.value = result.data!!.data.toMutableList()
                }
                // Passes this page's item count, which may be null, to the base class's paging
                // logic.
                loadDataSucces(result.data?.data?.size)
            }else{
                loadDataError()
            }
        }

    }
    private fun requestCommentEvaluate() {
        launchOnUI {
            val result = goodsRepository.getEvaluate(mallId)
            if(result.isSuccess()){
                commentEvaluateResult.value = result.data
            }
        }
    }

    private suspend fun requestMallInfo(mallId : String) {
            val result = goodsRepository.getMallInfo(mallId)
            if (result.isSuccess()) {
                mallInfo.value = result.data
            }

    }

    private suspend fun requestGetSku(mallId : String) {
        val result = goodsRepository.getSku(mallId)

        if(result.isSuccess() && result.data!=null){
            processSku(result.data!!)

        }

    }

    /**
     * First maps item_id strings to items across all spec lists; if an id repeats, the later item
     * wins. Then each SKU's dash-separated item_path is turned into a name by joining the item
     * names with no separator. For example, "3-7", with 3 → "Red" and 7 → "XL", gives "RedXL".
     */
    private fun processSku(res:SkuRs) {

        val specList = res.spec_list
        var itemMap = mutableMapOf<String, SkuRs.Item>()
        for (spec in specList){
            spec.item_list.forEach {
                itemMap.put(it.item_id.toString(),it)
            }
        }
        res.sku_list.forEach {
            val split = it.item_path.split("-")
            val buffer = StringBuffer()
            split.forEach { itemid ->
                val item = itemMap[itemid]
                 buffer.append(item?.item)
            }
            it.itemName = buffer.toString()
        }
        // Must be set before processDialogModel, which reads mallSku.value directly.
        mallSku.value = res
        processDialogModel()
    }

    private fun processDialogModel(){
        val list = mutableListOf<ShopInfoModelDialogFragment.FlexBean>()
        // A model is built only when the goods info is loaded and goods_sn is non-null; otherwise
        // allModels is set to an empty list. The SKU image is used if non-empty, else the goods
        // image. Each model's count starts at 1.
        if(mallInfo.value != null) {
            for (sku in mallSku.value!!.sku_list) {
                if(mallInfo.value!!.goods.goods_sn != null ) {
                    val bean = ShopInfoModelDialogFragment.FlexBean(
                            sku.sku_id, sku.itemName, sku.price, if (sku.sku_img.isNotEmpty()) sku.sku_img else mallInfo.value!!.goods.goods_img,
                            mallInfo.value!!.goods.goods_sn!!,
                            1, sku.item_path,sku.market_price,sku.cost_price
                    )

                    list.add(bean)
                }
            }
        }
        allModels.value = list
    }

    fun buyGoods(bean:ShopInfoModelDialogFragment.FlexBean){

        launchOnUI {
            // The goods id comes from the loaded goods info, and the quantity and item path come
            // from the chosen model.
            val result = goodsRepository.buyGoods(mallInfo.value?.goods?.goods_id.toString(),bean.count.toString(),bean.itemPath,"0")

            if(result.isSuccess()){

                // On success the chosen model is echoed back so the screen can go on with the
                // purchase; on failure the server message is shown instead.
                buyResModels.value = bean
            }else{
                errorToast.value = result.msg
            }
        }

    }

    fun addCart(bean:ShopInfoModelDialogFragment.FlexBean){
        launchOnUINoLoadding {
            val result = cartRepository.cartAdd(mallInfo.value?.goods?.goods_id.toString(),bean.count.toString(),bean.itemPath,"")
            // The cart count is refreshed whether or not the add succeeded.
            getCard(mallId)
            if(!result.isSuccess()){
                errorToast.value = result.msg
            }
        }
    }


    fun getCard(mallId : String){
        launchOnUINoLoadding {
            val result = cartRepository.cartList()
            if(result.isSuccess()){
                // Falls back to 0 when the cart list is null.
                cartNumber.value = result.data?.cartList?.size?:0
            }
        }
    }


    private suspend fun requestAddress() {
        val result = addressReponsitory.getAddress()
        if(result.isSuccess()){
            addressData.value = result.data
            if(result.data!!.isNotEmpty()){
                allAddress = result.data!!
                // Uses the first address with is_default == 1, or else the first address in the
                // list.
                val rs = result.data!!.find { it.is_default == 1 }?:result.data!![0]
                val area = rs.run { getAreaString(this) }
                // The region text is built from codes; the delivery note includes the current date
                // string from DateUtil.
                mallAddress.value = AddressTest(area,"现在至明日15:30前完成下单，预计${DateUtil.getNowDateString()}点前发货","现货,")
            }
        }
    }

    fun chooseAddress(addressId: Int){
        if(allAddress.isNotEmpty()){
            // An id that is not in the cache changes nothing. Unlike requestAddress, this shows
            // the address's stored area text instead of a name built from codes.
            val findItem = allAddress.find { it.address_id == addressId }
            if(findItem!=null){
                val area =  findItem.area
                mallAddress.value = AddressTest(area,"现在至明日15:30前完成下单，预计${DateUtil.getNowDateString()}点前发货","现货,")
            }
        }
    }


    /**
     * Looks up province, city and district names from their codes through AddressDictManager and
     * joins them with ">". When province and city names are equal, the city is dropped, so "A",
     * "A", "B" gives "A>B".
     */
    private fun getAreaString(findItem:AddressListRs): String {
        val bean = AddressDictManager(MyApplication.context)

        val Province = findItem.run { findStringByCode(this.province,bean) }

        val city = findItem.run { findStringByCode(this.city,bean) }

        val county = findItem.run { findStringByCode(this.district,bean) }

        if(Province == city){
            return "$Province>$county"
        }

        return "$Province>$city>$county"
    }

    private fun findStringByCode(code:Int,bean:AddressDictManager):String{
        return bean.getCity(code.toString())
    }

    data class AddressTest(val address : String,val addressInfo : String ,val type : String)



    fun onDistory(){

        /**
         * Unregisters this view model from the default EventBus.
         */
        EventBus.getDefault().unregister(this)
    }

    fun checkAndLoginHuanxinView(context : Activity) {

        // Customer service opens only when stored chat credentials exist; otherwise an error toast
        // is shown. The loading flag is set and cleared around the call.
        if(userRepository.isHaveHuanxinUserNameAndPasswd()){
            val huanxinUserName = userRepository.getHuanxinUserName()
            val huanxinPasswd = userRepository.getHuanxinPasswd()
            isLoading().value = true
            HuanxinUtils.goServiceView(context,huanxinUserName,huanxinPasswd)
            isLoading().value = false
        }else{
            showErrorToast("客服未注册成功,请退出账号重试")
        }
    }

    /**
     * Called by the base class on refresh or load-more, using the current page and commentTagId.
     */
    override suspend fun requestListData() {
        requestComment(mallId)

    }

    /**
     * Builds six tags with All preselected; each label is the tag name followed by its count from
     * the evaluate result.
     */
    fun processCommentTags(commentEvaluateRs: CommentEvaluateRs) {

        commentTags.value = mutableListOf(
                TagModel(CommentTagId.All.id.toString(),"${CommentTagId.All.tagName} ${commentEvaluateRs.comments}",true),
                TagModel(CommentTagId.News.id.toString(),"${CommentTagId.News.tagName} ${commentEvaluateRs.newest}"),
                TagModel(CommentTagId.Good.id.toString(),"${CommentTagId.Good.tagName} ${commentEvaluateRs.good}"),
                TagModel(CommentTagId.Medium.id.toString(),"${CommentTagId.Medium.tagName} ${commentEvaluateRs.ingood}"),
                TagModel(CommentTagId.Bad.id.toString(),"${CommentTagId.Bad.tagName} ${commentEvaluateRs.nogood}"),
                TagModel(CommentTagId.Pics.id.toString(),"${CommentTagId.Pics.tagName} ${commentEvaluateRs.have_img}")

        )
    }

    /**
     * Only the tag at positions is selected, and its id becomes commentTagId. A position out of
     * range leaves every tag unselected and commentTagId unchanged.
     */
    fun setSelecteTag(positions: Int) {

        commentTags.value!!.forEachIndexed { index, tagModel ->
            if(index == positions){
                tagModel.isSelect = true
                commentTagId = tagModel.id
            }else
                tagModel.isSelect =false
        }
        // Reassigns the same list so observers are notified, because the tags were changed in
        // place.
        commentTags.value = commentTags.value
        // Reloads comments from the start with the new tag.
        onRefresh()

    }

    fun getGoods(){
        launchOnUI {
            // Fetches goods for the user's current shop type; on success the list replaces
            // goodDatas.
            val result = goodsRepository.getGoodList(UserState.getShopTypeId(), "1", "4", "1", null, null)
            if(result.isSuccess()){
                goodDatas.value = result.data!!.toMutableList()
            }

        }
    }

}
