/*
 * Declares the Retrofit description of the app's server API. Each suspend function binds one
 * relative path, resolved against the client's base URL, to a typed result. The calls cover
 * accounts, shop cart and orders, doctor consultations, hospitals, articles and videos, points and
 * coins, and a running activity. GET calls send their arguments as @Query values, and
 * @FormUrlEncoded POSTs send them as @Field form entries. @Body calls hand an object to the
 * configured converter, and @Path values fill path segments. Every result except the user-info
 * update comes wrapped in BaseResult. Several paths are bound by more than one method, with
 * different arguments or result models.
 */
package com.lantavan.jingyangmicrocomputer.api

import com.mc.androidcore.base.BaseResult
import com.lantavan.jingyangmicrocomputer.entity.BaseResultNotMessage
import com.lantavan.jingyangmicrocomputer.entity.rq.AddCommentRq
import com.lantavan.jingyangmicrocomputer.entity.rq.AddEditAddressRq
import com.lantavan.jingyangmicrocomputer.entity.rq.DoctorTelOrderCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.HospiatalListRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionPicDocCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.SendMsgRq
import com.lantavan.jingyangmicrocomputer.entity.rq.UserInfoRq
import com.lantavan.jingyangmicrocomputer.entity.rs.ActiviteLineListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AddOrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AddressListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvisoryTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AdvistoryListItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.AllClinicRs
import com.lantavan.jingyangmicrocomputer.entity.rs.BalanceLogsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.BalanceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.BuyExchangeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CartListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ChatHistoryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CheckFirstRegisterRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ClinicRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentEvaluateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CommentTagItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ConsultationPriceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.CouponRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorClinicItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorCommentsItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorOrderItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorPhoneInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorSummaryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorTelOrderCreateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ExpressList
import com.lantavan.jingyangmicrocomputer.entity.rs.FiedOrderRsAliPay
import com.lantavan.jingyangmicrocomputer.entity.rs.FiedOrderRsWx
import com.lantavan.jingyangmicrocomputer.entity.rs.FyActivityRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GlodLogList
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsSumNumRs
import com.lantavan.jingyangmicrocomputer.entity.rs.GoodsTotalPriceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HealthTestItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HomeSlideRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalDoctorRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.HuanxinRegisterRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InquiryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InquiryImgDocRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InterHospitalUrlRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.InternetHospitalListRsX
import com.lantavan.jingyangmicrocomputer.entity.rs.IsSignInModel
import com.lantavan.jingyangmicrocomputer.entity.rs.IsSignUpRs
import com.lantavan.jingyangmicrocomputer.entity.rs.LineInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.LoginRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MainSearchRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MemberUserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MiaoShaRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryPhone
import com.lantavan.jingyangmicrocomputer.entity.rs.MineInquiryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyFavoriteRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.MyRunRs
import com.lantavan.jingyangmicrocomputer.entity.rs.NoticeInfo
import com.lantavan.jingyangmicrocomputer.entity.rs.NoticeMsg
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.OrderTelGetRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientHistoryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PatientTagRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PayMoneyRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PortalRecommendedRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PrivilegeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.Prom_dailogRs
import com.lantavan.jingyangmicrocomputer.entity.rs.PromoteBalanceHIstoryRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionCreateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.QuestionOrderRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RecommendedDoctorsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RefundOrderDetailsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RewardRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunAssistRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunShareCodeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RunUserInfo
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreGoodsItem
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreLogsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ScoreOrderItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SearchRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SeckillDetaillRs
import com.lantavan.jingyangmicrocomputer.entity.rs.ShippingRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SignDaysRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SignLogsRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SkuRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SlideRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SpickRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarExchangeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarList
import com.lantavan.jingyangmicrocomputer.entity.rs.SugarRs
import com.lantavan.jingyangmicrocomputer.entity.rs.SystemMsgItem
import com.lantavan.jingyangmicrocomputer.entity.rs.TaskLogRs
import com.lantavan.jingyangmicrocomputer.entity.rs.TationRs
import com.lantavan.jingyangmicrocomputer.entity.rs.TotalPriceRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UnReadMsgSumRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UnReadSysMsgCountRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UpdateGoodsNumberRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UpdateRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UploadRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserCollectRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserDoctorOrderListItem
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtendCodeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtentTuiUserRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserExtentTuiUserTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoNumRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserInfoRsX
import com.lantavan.jingyangmicrocomputer.entity.rs.UserOrderRefundRs
import com.lantavan.jingyangmicrocomputer.entity.rs.UserVipOrderListItem
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCateItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoCommentRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoDetailRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideoListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideosRecommendedRs
import com.lantavan.jingyangmicrocomputer.entity.rs.VideosSetPosthitsIncRs
import com.lantavan.jingyangmicrocomputer.entity.rs.changePayTypeRs
import com.lantavan.jingyangmicrocomputer.entity.rs.inviteListRs
import com.lantavan.jingyangmicrocomputer.entity.rs.xl.XlItemRs
import com.lantavan.jingyangmicrocomputer.ui.home.mine.UserAddressViewModel

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. Because every function is
 * suspend, a call suspends the coroutine instead of blocking. For these body-typed returns, a
 * non-2xx HTTP status surfaces as an HttpException rather than as a BaseResult. No path starts
 * with a slash, so each one is appended to the base URL's own path instead of replacing it.
 */
interface AppService {
    /////////////////////////////////////////
    //用户模块
    //登录
    @FormUrlEncoded
    @POST("user/public/login")
    suspend fun login(@Field("username") mobile:String,@Field("password")password:String,@Field("device_type") deviceType:String,@Field("promo_code") promo_code: String): BaseResult<LoginRs>

    //验证码登陆
    @FormUrlEncoded
    @POST("user/public/verificationCodeLogin")
    suspend fun codeLogin(@Field("username") mobile:String,@Field("verification_code")code:String,@Field("promo_code") promo_code: String): BaseResult<LoginRs>

    //一键登录
    @FormUrlEncoded
    @POST("user/public/oneclick_login")
    suspend fun autoLogin(@Field("mobile_token") accToken:String,@Field("promo_code") promo_code: String): BaseResult<LoginRs>

    //wx登录
    @GET("user/public/wxRegisterAndLogin")
    suspend fun wxRegisterAndLogin(@Query("code") code:String, @Query("promo_code") promo_code: String, @Query("acc_token") accToken:String,@Query("openid") openId:String): BaseResult<LoginRs>

    //登出
    @GET("user/public/logout")
    suspend fun logout(): BaseResult<String>

    //注销账号
    @GET("user/public/userDel")
    suspend fun userUnResiter(@Query("username") username:String,@Query("verification_code") code:String): BaseResult<Any>

    //手机换绑
    @FormUrlEncoded
    @POST("user/public/changePhone")
    suspend fun changePhone(@Field("phone") phone:String, @Field("verification_code") verificationCode:String): BaseResult<String>

    //修改密码
    @FormUrlEncoded
    @POST("user/public/passwordReset")
    suspend fun passwordReset(@Field("username") username:String,@Field("password") password:String,@Field("verification_code") code:String): BaseResult<String>

    /**
     * Although this is a POST, it declares no form fields and no body. The registration_id value
     * travels in the URL query string, and Retrofit sends an empty request body.
     */
    @POST("user/Profile/registration")
    suspend fun registration(@Query("registration_id") registration_id:String): BaseResult<String>

    //注册
    @FormUrlEncoded
    @POST("user/public/register")
    suspend fun register(@Field("username")mobile:String, @Field("password") password:String, @Field("sex") gender:String, @Field("verification_code") code:String, @Field("email") email:String,@Field("promo_code") promo_code: String): BaseResult<String>

    @GET("user/public/checkFirstRegister")
    suspend fun checkFirstRegister():BaseResult<CheckFirstRegisterRs>

    /**
     * The string argument is posted as the single form field code_url. The sibling getWeixinCode
     * takes no arguments and returns its payload as a plain String.
     */
    @FormUrlEncoded
    @POST("user/public/weixinCode")
    suspend fun addWxCode(@Field("code_url") code:String): BaseResult<String>

    @GET("user/public/getWeixinCode")
    suspend fun getWeixinCode(): BaseResult<String>

    @GET("user/public/privilege")
    suspend fun getPrivilege(): BaseResult<PrivilegeRs>

    //实名认证
    @FormUrlEncoded
    @POST("user/public/authentication")
    suspend fun realName(@Field("truename") truename:String,@Field("id_card")id_card:String): BaseResult<String>
    //////////////////////////////////////////////

    @GET("user/public/noticeInfo")
    suspend fun getNoticeInfo(@Query("id")id:String): BaseResult<NoticeInfo>

    /**
     * Paging is passed as strings, so callers format page and limit themselves. Each value is
     * written into the query as given, and an empty string is still sent as an empty value such as
     * limit=.
     */
    @GET("user/public/noticeList")
    suspend fun getNoticeMsgList(@Query("page")page:String,@Query("limit") limit:String): BaseResult<NoticeMsg>

    //设置模块
    @FormUrlEncoded
    @POST("user/public/setPassword")
    suspend fun setPassword(@Field("phone")phone:String,@Field("password")password:String,@Field("repassword")repassword:String,@Field("code")code:String):BaseResult<String>

    //发送验证码
    @FormUrlEncoded
    @POST("user/verification_code/send")
    suspend fun sendCode(@Field("username")tel:String,@Field("type")type:String?): BaseResult<String>

    /**
     * The mixed-case segment consulTation is part of the path and is sent exactly as written.
     */
    @GET("user/Activity/consulTation")
    suspend fun checkTation():BaseResult<TationRs>

    /**
     * Decodes into QuestionOrderRs, the same model getQuestionOrder uses for
     * doctor/order/getQuestionOrder, so one model serves both paths.
     */
    @GET("doctor/emergency/getEmergenOrder")
    suspend fun getEmergenOrder(@Query("order_id") orderId:String): BaseResult<QuestionOrderRs>

       //更新用户信息
    @POST("user/profile/userInfo")
    suspend fun updateUserInfo(@Body userInfo: UserInfoRq): BaseResultNotMessage<String?>

    //上传单个文件
    @Multipart
    @POST("user/upload/one")
    suspend fun uploadFile(@Part file: MultipartBody.Part): BaseResult<UploadRs>

    //上传多个文件
    @POST("user/upload/uploadMult")
    suspend fun uploadFiles(@Body multipartBody: MultipartBody): BaseResult<List<String>>

    //////////首页模块
    //首页顶级导航
    @GET("goods/cate/getCate")
    suspend fun getCate():BaseResult<Array<CateRs>>

    //首页商品分类
    @GET("goods/cate/getChildCate")
    suspend fun getChildCate(@Query("id")id:String):BaseResult<Array<CateRs>>

    //////banner
    @GET("home/slides/1")
    suspend fun slides1():BaseResult<List<SlideRs>>

    /**
     * Same path as slides1, but the payload is decoded into HomeSlideRs instead of SlideRs. The
     * two functions differ only in the model the converter fills.
     */
    @GET("home/slides/1")
    suspend fun getSlides():BaseResult<List<HomeSlideRs>>

    /**
     * slides1, slides2, slides3 and slides6 differ only in the numeric last segment of the path.
     * All four decode the same List of SlideRs.
     */
    @GET("home/slides/2")
    suspend fun slides2():BaseResult<List<SlideRs>>

    @GET("home/slides/3")
    suspend fun slides3():BaseResult<List<SlideRs>>

    @GET("home/slides/6")
    suspend fun slides6():BaseResult<List<SlideRs>>

    @GET("home/index/activity")
    suspend fun homeActivity():BaseResult<FyActivityRs>

    //////////////秒杀专区
    @GET("goods/seckill/index")
    suspend fun miaoshaList(@Query("page")page:String,@Query("limit")limit:String): BaseResult<MiaoShaRs>

    //////////////限时秒杀详情
    @GET("goods/seckill/detail")
    suspend fun getSeckillDetaill(@Query("id")id:String): BaseResult<SeckillDetaillRs>

    /**
     * Shares goods/seckill/index with miaoshaList but adds recommend and ids query values. It also
     * types the payload as String rather than MiaoShaRs, so the converter must read that data as a
     * string.
     */
    @GET("goods/seckill/index")
    suspend fun getSpikeIndex(@Query("recommend")recommend:String,@Query("page")page:String,@Query("limit") limit:String,@Query("ids")seckillGoodsIds:String): BaseResult<String>

    //////////////天天秒杀
    @GET("goods/seckill/getTimes")
    suspend fun getSpikeTimes(): BaseResult<List<SpickRs>>

    //////////////////////好物用药模块
    //商品列表
    @GET("goods/list/index")
    suspend fun goodsList(@Query("category_id") categoryId:String,@Query("recommend") recommend:String,@Query("page") page:String?,
                          @Query("limit") limit:String?,@Query("order") order:String?,@Query("sort") sort:String?):BaseResult<Array<GoodsRs>>

    //商品搜索
    @GET("user/Search/index")
    suspend fun searchIndex(@Query("name") name:String,@Query("limit") limit:String,@Query("order") order:String,
                            @Query("page") page:String,@Query("sort") sort:String):BaseResult<Array<SearchRs>>

    ////////////////商品详情模块
    //商品详情
    @GET("goods/index/read")
    suspend fun  goodInfo(@Query("id") goodId:String): BaseResult<GoodInfoRs>

    //商品物流
    @GET("goods/cart/expressList")
    suspend fun expressList():BaseResult<ExpressList>

    //判断是否收藏
    @GET("user/favorites/hasFavorite")
    suspend fun hasFavorite(@Query("object_id") objectId:String,
                            @Query("table_name") tableName:String):BaseResult<Map<String,Any>>

    //获取sku
    @GET("goods/index/getSku")
    suspend fun getSku(@Query("goods_id")id:String):BaseResult<SkuRs>

    //获取评价数据
    @GET("goods/index/getComment")
    suspend fun getCommentList(@Query("id") id:String,@Query("page") page:String,@Query("type") type:String):BaseResult<CommentRs>

    //立即购买
    @FormUrlEncoded
    @POST("goods/cart/buyGoods")
    suspend fun buyGoods(@Field("goods_id") goods_id:String,
                         @Field("goods_num") goods_num:String,@Field("item_path") specSid:String,
                         @Field("prom_type") prom_type:String ):BaseResult<String>

    //加入购物车
    @FormUrlEncoded
    @POST("goods/cart/addCart")
    suspend fun cartAddCart(@Field("goods_id")goods_id:String,@Field("goods_num")goods_num:String,@Field("item_path")item_path:String,
                            @Field("type")type:String):BaseResult<String>

    ///////////////////////////////用户订单
    @GET("user/Order/order")
    suspend fun orderGet(@Query("type")type:String):BaseResult<ArrayList<OrderRs>>

    /**
     * orderDetail, orderCancel, orderdelete and orderInvalid all take the order id under the key
     * id. The first three send it as a query parameter, while orderInvalid sends it as a form
     * field.
     */
    @GET("user/Order/orderDetail")
    suspend fun orderDetail(@Query("id")id:String):BaseResult<OrderInfoRs>

    /**
     * Cancel and delete return a bare String payload, so the outcome is read from the BaseResult
     * envelope rather than from a model.
     */
    @GET("user/Order/cancel")
    suspend fun orderCancel(@Query("id")id:String):BaseResult<String>

    @GET("user/Order/delete")
    suspend fun orderdelete(@Query("id")id:String):BaseResult<String>

    /**
     * Unlike the neighbouring cancel and delete calls, this one POSTs the id as a url-encoded form
     * field.
     */
    @FormUrlEncoded
    @POST("user/Order/invalid")
    suspend fun orderInvalid(@Field("id")id:String):BaseResult<String>

    /**
     * Sends the review as four form fields. photo is a single String, so any number of pictures
     * has to fit into that one value.
     */
    @FormUrlEncoded
    @POST("user/Order/addComment")
    suspend fun orderContent(@Field("id")id:String,@Field("content")content:String,@Field("goods_rank")goods_rank:String,@Field("photo") photo:String):BaseResult<String>

    /**
     * The path segment getOrderNUmber is spelled with a capital U and is sent exactly so. The
     * result is decoded as GoodsSumNumRs.
     */
    @GET("user/order/getOrderNUmber")
    suspend fun getOrderNumber(): BaseResult<GoodsSumNumRs>

    /**
     * No paging arguments are sent, so the whole result arrives in one CommentListRs.
     */
    @GET("user/order/commentList")
    suspend fun commentList(): BaseResult<CommentListRs>

    /**
     * Reads from a user/search path, and the id query value is its only argument.
     */
    @GET("user/search/getEvaluate")
    suspend fun getEvaluate(@Query("id")id:String): BaseResult<CommentEvaluateRs>

    /**
     * Both ids go in the query string of a GET. The String payload carries no model, so success is
     * judged from the envelope.
     */
    @GET("user/order/changeAddress")
    suspend fun userOrderChangeAddress(@Query("order_id")orderId:String,@Query("address_id")addressId:String): BaseResult<String>

    @GET("user/order/reminder")
    suspend fun userOrderReminder(@Query("order_id")orderId:String): BaseResult<String>

    ///////////////////////////////购物车
    @FormUrlEncoded
    @POST("goods/cart/orderGoods")
    suspend fun orderGoods(@Field("type")type:String):BaseResult<Any>

    /**
     * The String arguments become form fields as given. member and member_price_id are Ints that
     * Retrofit writes as decimal text, so passing 0 sends member=0 and member_price_id=0. The
     * result is decoded as AddOrderRs.
     */
    @FormUrlEncoded
    @POST("goods/cart/addOrder")
    suspend fun addOrder(@Field ("type")type:String,@Field("pay_code")pay_code:String,@Field("address_id")address_id:String,
                         @Field("note")note:String,@Field("coupon_id")coupon_id:String,@Field ("shipping_id")shipping_id:String,
                         @Field("member")member:Int, @Field("member_price_id") member_price_id : Int
                         ):BaseResult<AddOrderRs>

    //微信支付
    @FormUrlEncoded
    @POST("user/pay/fiedorder")
    suspend fun fiedorderWeixin(@Field("order_sn")order_sn:String,@Field("openid")openid:String):BaseResult<FiedOrderRsWx>

    //支付宝支付
    @FormUrlEncoded
    @POST("user/pay/fiedorder")
    suspend fun fiedorderAlipay(@Field("order_sn")order_sn:String,@Field("openid")openid:String):BaseResult<FiedOrderRsAliPay>

    /**
     * Looks up by type and order_sn together, the same pair that changePayType posts as form
     * fields.
     */
    @GET("user/order/payMoney")
    suspend fun getPayMoney(@Query("type")type:String,@Query("order_sn")order_sn:String):BaseResult<PayMoneyRs>

    //支付方式变更
    @FormUrlEncoded
    @POST("goods/cart/changePay")
    suspend fun changePayType(@Field("type")type:String,@Field("order_sn") order_sn:String,@Field("pay_code") pay_code:String):BaseResult<changePayTypeRs>

    //可用优惠券
    @GET("goods/cart/orderCoupon")
    suspend fun orderCoupon(@Query("type")type:String):BaseResult<CouponRs>

    //地址列表
    @GET("user/Address/getAddressList")
    suspend fun getAddress(): BaseResult<List<AddressListRs>>

    //移除地址
    @GET("user/Address/deladdress")
    suspend fun removeAddress(@Query("id")addressId:String):BaseResult<String>

    //新增地址
    @POST("user/Address/addAddress")
    suspend fun addAddress(@Body addAddress: AddEditAddressRq): BaseResult<String>

    //新增地址
    @POST("user/Address/addAddress")
    suspend fun addAddress(@Body addAddress:UserAddressViewModel.AdressAddModel): BaseResult<String>

    //购物车详情
    @GET("goods/cart/cartList")
    suspend fun cartList(): BaseResult<CartListRs>

    //购物车删除
    @FormUrlEncoded
    @POST("goods/cart/deleteCart")
    suspend fun cartdelete(@Field("ids")ids:String): BaseResult<String>

    //购物车总价
    @GET("goods/cart/getTotalPrice")
    suspend fun getTotalPrice(@Query("type") type:String,@Query("coupon_id")id:String,@Query("shipping_id") shipping_id:String):BaseResult<GoodsTotalPriceRs>

    //购物选中
    @FormUrlEncoded
    @POST("goods/cart/select")
    suspend fun cartSelect(@Field("id")id:String,@Field("type")type:String,@Field("select")select:String):BaseResult<String>

    /**
     * Refund requests POST four form fields. describe is separate from action_note, and photo is
     * again one String.
     */
    @FormUrlEncoded
    @POST("user/Order/refund")
    suspend fun orderRefund(@Field("order_id")order_id:String,@Field("action_note")action_note:String,@Field("describe")describe:String,@Field("photo")photo:String):BaseResult<String>

    //修改物品数量
    @FormUrlEncoded
    @POST("goods/cart/updateGoodsNumber")
    suspend fun updateGoodsNumber(@Field("order_type")order_type:String,@Field("goods_id")goods_id:String,@Field("type")type:String):BaseResult<UpdateGoodsNumberRs>

    ////////////////////////////////////////会员页面
    @GET("user/member/userinfo")
    suspend fun getMemberUserInfo(): BaseResult<MemberUserInfoRs>

    /**
     * Unlike most paged calls here, a page is decoded into a single UserVipOrderListItem object
     * rather than a List.
     */
    @GET("user/member/order")
    suspend fun getVipList(@Query("page")page:String, @Query("limit") limit:String): BaseResult<UserVipOrderListItem>

    /**
     * The agreement text comes back as a String payload read from a user/public path.
     */
    @GET("user/public/serviceAgreement")
    suspend fun getVipNotificationData():BaseResult<String>

    /**
     * mid is an Int, written as decimal text in the form. The result reuses QuestionCreateRs, the
     * model the consultation create and pay calls also return.
     */
    @FormUrlEncoded
    @POST("user/member/buyMember")
    suspend fun getVipPay(@Field("mid")mid:Int,@Field("pay_code")payCode :String): BaseResult<QuestionCreateRs>
    ////////////////////////////////////////////问答模块

    //////问题
    @POST("doctor/order/questionCreate")
    suspend fun questionCreate(@Body request: QuestionCreateRq): BaseResult<QuestionCreateRs>

    //////支付
    @FormUrlEncoded
    @POST("doctor/order/questionPay")
    suspend fun questionPay(@Field("order_id")orderId: String,
                            @Field("pay_code")payCode:String,
                            @Field("coupon_id")couponId: String):BaseResult<QuestionCreateRs>
    //////获取问题订单
    @GET("doctor/order/getQuestionOrder")
    suspend fun getQuestionOrder(@Query("order_id")orderId:String):BaseResult<QuestionOrderRs>

    /**
     * Keyed by order_sn rather than order_id, unlike getQuestionOrder, and the payload is left as
     * a String.
     */
    @GET("doctor/index/problemDetail")
    suspend fun getQuestoinOrderDetail(@Query("order_sn")orderSn:String):BaseResult<String>


    ////////////////////////////////////////////图文医生问诊
    @GET("doctor/Emergency/getEmergencyGraphInfo")
    suspend fun getEmergencyGraphInfo(): BaseResult<InquiryImgDocRs>

    /**
     * Takes the same three arguments as questionPay and doctorOrderPicDocPay. Here they are sent
     * as query parameters of a GET instead of form fields of a POST.
     */
    @GET("doctor/Emergency/emergenPay")
    suspend fun emergenPay(
        @Query("order_id") orderId: String,
        @Query("pay_code") payCode: String,
        @Query("coupon_id") couponId: String
    ): BaseResult<QuestionCreateRs>

    /**
     * The request object is handed to the configured converter as the body. The result type is
     * QuestionCreateRs, the same as the pay calls.
     */
    @POST("doctor/Emergency/emergencyCreate")
    suspend fun questionPicDocCreate(@Body request: QuestionPicDocCreateRq): BaseResult<QuestionCreateRs>

    /**
     * A POST whose only inputs are query parameters. No body or form fields are declared, so
     * Retrofit sends an empty body.
     */
    @POST("doctor/order/create")
    suspend fun doctorOrderCreatePicAndDoc(@Query("pay_code")payCode:String,@Query("doctor_id")doctorId:String): BaseResult<QuestionCreateRs>

    /**
     * problem is free text placed in the query string, and Retrofit percent-encodes it. Long or
     * non-ASCII text therefore lengthens the URL quickly; for example, one Chinese character is
     * three UTF-8 bytes and becomes nine encoded characters.
     */
    @POST("doctor/order/orientCreate")
    suspend fun doctorOrderPicDocCreate(@Query("problem")problem:String,@Query("patient_id")patientId:String,
                                        @Query("doctor_id")doctorId:String,@Query("phone")phone:String): BaseResult<QuestionCreateRs>

    /**
     * Form-encoded counterpart of emergenPay: the same order_id, pay_code and coupon_id, posted as
     * fields.
     */
    @FormUrlEncoded
    @POST("doctor/order/orientPay")
    suspend fun doctorOrderPicDocPay(@Field("order_id")orderId:String,@Field("pay_code")payCode:String,
                                     @Field("coupon_id")couponId:String): BaseResult<QuestionCreateRs>
    ////////////////////////////////////////////电话咨询

    @GET("doctor/index/getDoctorPhoneInfo")
    suspend fun getDoctorPhoneInfo(@Query("doctor_id")doctorId:String):BaseResult<DoctorPhoneInfoRs>

    /**
     * parent_id is the only filter, and the result is a flat List of DoctorClinicItemRs.
     */
    @GET("doctor/Clinic/index")
    suspend     fun doctorClinicIndex(@Query("parent_id") parentId:String):BaseResult<List<DoctorClinicItemRs>>

    /**
     * Paged keyword search. page and limit are strings and go into the query as given.
     */
    @GET("doctor/index/search")
    suspend fun doctorIndexSearch(@Query("keyword") keyword:String,@Query("page") page:String, @Query("limit") limit:String):BaseResult<List<DoctorItemRs>>

    /**
     * doctor_id is the same key that getDoctorComments, getDoctorPhoneInfo and
     * doctorOrderCreatePicAndDoc send.
     */
    @GET("doctor/index/detail")
    suspend fun doctorIndexDetail(@Query("doctor_id") doctorId:String):BaseResult<DoctorDetailRs>

    /**
     * type is sent together with doctor_id and the page/limit pair. The comments arrive as a List,
     * which can be empty.
     */
    @GET("doctor/comments/getDoctorComments")
    suspend fun getDoctorComments(@Query("type")type:String,@Query("doctor_id")doctorId:String,
                                  @Query("page")page:String,@Query("limit")limit:String):BaseResult<List<DoctorCommentsItemRs>>

    @GET("doctor/comments/getCommentTag")
    suspend fun getCommentTags(@Query("level")level:String,@Query("type")type:String):BaseResult<List<CommentTagItemRs>>

    /**
     * The segment addComnment is spelled that way in the path, so changing the spelling would
     * change the URL requested. The comment object is sent as the body.
     */
    @POST("doctor/comments/addComnment")
    suspend fun addComnment(@Body addComment: AddCommentRq):BaseResult<String>

    /**
     * All seven filters are non-null Strings, so each is always sent. A filter the caller does not
     * want still needs a value: an empty string goes out as an empty value such as city=, not as
     * an omitted key.
     */
    @GET("doctor/index/list")
    suspend fun doctorIndexList(@Query("clinic_no")clinicNo:String,@Query("page") page:String,@Query("limit") limit:String,
                                @Query("service_type")   serviceType:String,@Query("famous_doctor") famousDoctor:String,
                                @Query("province")  province:String,@Query("city")city:String):BaseResult<List<DoctorItemRs>>

    /**
     * The explicit JSON Content-Type header is added to the request. The body itself is produced
     * by the configured converter from the request object.
     */
    @Headers("Content-Type: application/json")
    @POST("doctor/phone_order/createOrientedOrder")
    suspend fun createOrientedOrder(@Body rq: DoctorTelOrderCreateRq): BaseResult<DoctorTelOrderCreateRs>

    /**
     * A paged list of doctor orders, decoded into a List of DoctorOrderItemRs.
     */
    @GET("doctor/order/list")
    suspend fun getDoctorOrder(@Query("page") page:String,@Query("limit") limit:String): BaseResult<List<DoctorOrderItemRs>>

    /**
     * Binds the same GET path as getDoctorOrder, sends only order_sn, and reads the payload as a
     * String.
     */
    @GET("doctor/order/list")
    suspend fun deleteDoctorOrderItem(@Query("order_sn") orderSn:String):BaseResult<String>

    /**
     * id is paired with order_type, the same pair that userDoctorOrderCancel and
     * userDoctorOrderDelete send.
     */
    @GET("user/doctor_order/details")
    suspend fun getDoctorOrderDetails(@Query("id") id:String,@Query("order_type") orderType:String):BaseResult<InquiryDetailRs>

    /**
     * Two overloads share this path, and Kotlin picks one by argument count. The two-argument form
     * sends only paging and decodes a List of MineInquiryRs. Adding type switches the model to
     * MineInquiryPhone.
     */
    @GET("doctor/user/my")
    suspend fun getMineInquiry(@Query("page")page:String,@Query("limit") limit:String): BaseResult<List<MineInquiryRs>>

    @GET("doctor/user/my")
    suspend fun getMineInquiry(@Query("page")page:String,@Query("limit") limit:String,@Query("type")type:String): BaseResult<List<MineInquiryPhone>>

    /**
     * queryMineInquiryDetailPhone reads the same path with an extra type value and decodes a
     * single MineInquiryPhone instead of MineInquiryDetailRs.
     */
    @GET("doctor/user/myProblemDetails")
    suspend fun queryMineInquiryDetail(@Query("id")id:String): BaseResult<MineInquiryDetailRs>

    @GET("doctor/user/myProblemDetails")
    suspend fun queryMineInquiryDetailPhone(@Query("id")id:String,@Query("type") type:String): BaseResult<MineInquiryPhone>

    //医院模块
    @Headers("Content-Type: application/json")
    @POST("doctor/hospital/index")
    suspend fun getHostalList(@Body body: HospiatalListRq): BaseResult<List<HospitalListRs>>

    /**
     * Returns the clinic list as AllClinicRs items. hotClinic reads a sibling path into ClinicRs
     * instead.
     */
    @GET("doctor/Clinic/clinic")
    suspend fun getAllClinic():BaseResult<List<AllClinicRs>>

    @GET("doctor/Clinic/hotClinic")
    suspend fun hotClinic(): BaseResult<List<ClinicRs>>




    //医院搜索
    @GET("doctor/hospital/search")
    suspend fun doctorHospitalSearch(@Query("name") name:String,@Query("page") page:String,
                                     @Query("limit") limit:String) : BaseResult<List<HospitalListRs>>
    //医院详情
    @GET("doctor/hospital/detail")
    suspend fun getHospitalDetaill(@Query("id") id:String): BaseResult<HospitalDetaillRs>

    //问题模版
    @GET("doctor/user/getQuestion")
    suspend fun getQuestion():BaseResult<List<String>>

    /**
     * The notice text arrives as a plain String payload. getVipNotificationData reads a different
     * path the same way.
     */
    @GET("doctor/index/notification")
    suspend fun getNotificationData(): BaseResult<String>

    //医院医生列表
    @GET("doctor/hospital/doctor")
    suspend fun getHospitalDoctorList(@Query("id") id:String,@Query("page") page:String): BaseResult<List<HospitalDoctorRs>>

    //患者录
    @GET("user/patient/patientList")
    suspend fun patientList():BaseResult<List<PatientRs>>

    //就诊人信息
    @GET("user/patient/getPatientInfo")
    suspend fun getPatientInfo(@Query("patient_id")patientId:String):BaseResult<PatientInfoRs>

    /**
     * There are two addPatient overloads, and Kotlin chooses between them by argument count. This
     * GET sends four query values, including patient_id. The three-argument POST sends the fields
     * as a form, without an id.
     */
    @GET("user/patient/addPatient")
    suspend fun addPatient(@Query("patient_id")patientId:String,@Query("patient_name")patientName:String,
                           @Query("patient_sex")patientSex:String,@Query("patient_age")patientAge:String):BaseResult<String>

    @FormUrlEncoded
    @POST("user/patient/addPatient")
    suspend fun addPatient(@Field("patient_name")patientName:String,@Field("patient_sex")patientSex:String,
                           @Field("patient_age")patientAge:String):BaseResult<String>

    @GET("user/patient/delPatient")
    suspend fun delPatient(@Query("patient_id")patientId:String):BaseResult<String>

    //获取历史患者
    @GET("doctor/user/index")
    suspend fun getPatientHistory(): BaseResult<List<PatientHistoryRs>>

    /**
     * Takes no arguments and decodes the label list into PatientTagRs items.
     */
    @GET("doctor/user/getLabelList")
    suspend fun getLabelList(): BaseResult<List<PatientTagRs>>

    /**
     * Uses the same order_id key as getRefundOrderDetails and refundGoods, and the payload is a
     * String.
     */
    @GET("user/order/refundShipping")
    suspend fun ggetRefundShipping(@Query("order_id") orderId:String): BaseResult<String>

    //查询订单退款信息
    @GET("user/order/refundOrderDetails")
    suspend fun getRefundOrderDetails(@Query("order_id") orderId:String):BaseResult<RefundOrderDetailsRs>

    /**
     * delivery_no and shipping_id are sent with the order id, all as query values of a GET.
     */
    @GET("user/order/refundGoods")
    suspend fun refundGoods(@Query("order_id") orderId:String,@Query("delivery_no") deliveryNo:String,
                            @Query("shipping_id") shippingId:String):BaseResult<String>

    /**
     * type is the only input. It is also the first argument of getConsultationTotalPrice, which
     * adds coupon_id alongside it.
     */
    @GET("doctor/user/getConsultationPrice")
    suspend fun getConsultationPrice(@Query("type")type:String) : BaseResult<ConsultationPriceRs>

    //套餐总价钱
    @GET("doctor/order/getConsultationTotalPrice")
    suspend fun getConsultationTotalPrice(@Query("type") type:String,@Query("coupon_id") coupon:String):BaseResult<TotalPriceRs>

    //查询视频详情
    @GET("videos/read/{videoId}")
    suspend fun videoDetail(@Path("videoId") videoId:String):BaseResult<VideoDetailRs>

    //查询是否喜欢
    @GET("videos/hasLike")
    suspend fun videoHasLike(@Query("object_id")objectId:String, @Query("table_name")tableName :String):BaseResult<Any>

    //查询视频评论
    @GET("user/comments")
    suspend fun queryuserComments(@Query("object_id")objectId:String,@Query("table_name")tableName: String,@Query("page") page:String):BaseResult<List<VideoCommentRs>>

    //添加评论

    @GET("video/comments/addComment")
    suspend fun videoAddComment(@Query("object_id")objectId:String,@Query("table_name") tableName:String,@Query("content") content:String,@Query("name")name:String,@Query("parent_id")parentId:String):BaseResult<String>

    //点赞
    @FormUrlEncoded
    @POST("videos/doLike")
    suspend fun videosDoLike(@Field("video_id")videoId:String):BaseResult<String>

    //取消点赞
    @FormUrlEncoded
    @POST("videos/cancelLike")
    suspend fun videosCancelLike(@Field("video_id") videoId:String):BaseResult<String>
    //收藏视频
    @FormUrlEncoded
    @POST("videos/doFavorite")
    suspend fun videosDoFavorite(@Field("video_id") videoId: String):BaseResult<String>

    //取消收藏
    @FormUrlEncoded
    @POST("videos/cancelFavorite")
    suspend fun videosCancelFavorite(@Field("video_id")videoId:String):BaseResult<String>

    //推荐视频
    @GET("videos/recommended")
    suspend fun videosRecommended():BaseResult<List<VideosRecommendedRs>>

    //我的收藏
    @GET("video/videos/myFavorite")
    suspend fun getMyFavorite(@Query("type")type:String,@Query("page")page:String,@Query("limit")limit:String):BaseResult<List<MyFavoriteRs>>

    //文章详情
    @GET("portal/articles/{id}")
    suspend fun getAdvistoryDetail(@Path("id")id:String):BaseResult<AdvistoryDetailRs>

    /**
     * Decoded into XlItemRs from the xl package, the only use of that model in this interface.
     */
    @GET("portal/recommend")
    suspend fun getRecommend(): BaseResult<XlItemRs>

    /**
     * order is passed through to the server as text, and page and limit follow the string paging
     * used elsewhere.
     */
    @GET("portal/lists/recommended")
    suspend fun recommended(@Query("page")page:String,@Query("limit")limit: String,@Query("order")order: String):BaseResult<PortalRecommendedRs>

    /**
     * A GET that takes only video_id and returns VideosSetPosthitsIncRs.
     */
    @GET("videos/setPosthitsInc")
    suspend fun videosSetPosthitsInc(@Query("video_id")videoId: String): BaseResult<VideosSetPosthitsIncRs>

    //文章
    @GET("portal/categories/subCategories")
    suspend fun getSubCategories():BaseResult<AdvisoryTypeRs>


    //文章收藏
    @POST("portal/articles/doFavorite")
    suspend fun doFavorite(@Query("id")id:String):BaseResult<Any>

    /**
     * As with doFavorite, the id is a query parameter on a POST with no form fields. The payload
     * is typed Any, so callers get whatever object the converter produces.
     */
    @POST("portal/articles/cancelFavorite")
    suspend fun cancelFavorite(@Query("id")id:String):BaseResult<Any>

    /**
     * The argument order is category_id, limit, page, order, with limit before page. Most list
     * calls here put page first, so positional callers must keep this order.
     */
    @GET("portal/lists/getCategoryPostLists")
    suspend fun getAdvistoryList(@Query("category_id")categoryId:String,@Query("limit")limit:String,@Query("page")page:String,@Query("order")order:String):BaseResult<List<AdvistoryListItemRs>>

    /**
     * Paged by page alone, and no limit is sent.
     */
    @GET("user/favorites/my")
    suspend fun queryMyCollect(@Query("page")page:String):BaseResult<List<UserCollectRs>>

    /**
     * getDoctorPhoneOrderSummary and orientedPhonePay take the same order_id key.
     */
    @GET("doctor/phone_order/getOrientedPhoneOrder")
    suspend fun getOrderTelInfo(@Query("order_id")orderId:String):BaseResult<OrderTelGetRs>

    /**
     * Returns a List even for one order, so the summary may hold several entries or none.
     */
    @GET("doctor/phone_order/summary")
    suspend fun getDoctorPhoneOrderSummary(@Query("order_id") orderId:String):BaseResult<List<DoctorSummaryRs>>

    /**
     * Keyword search over portal articles, decoded into the same AdvistoryListItemRs model that
     * getAdvistoryList uses.
     */
    @GET("portal/search")
    suspend fun infomationSearch(@Query("keyword")keyword:String, @Query("page") page:String, @Query("limit") limit: String):BaseResult<List<AdvistoryListItemRs>>

    /**
     * problem is posted as a form field, and the result comes back as a List of
     * RecommendedDoctorsRs, which may be empty.
     */
    @FormUrlEncoded
    @POST("doctor/order/getRecommendedDoctors")
    suspend fun geteRecommendedDcotors(@Field("problem")problem : String): BaseResult<List<RecommendedDoctorsRs>>

    /**
     * order_type and type are separate filters. Both are sent as query strings together with the
     * page/limit pair.
     */
    @GET("user/doctor_order/getList")
    suspend fun userDoctorOrderGetList(@Query("order_type")orderType:String,@Query("type")type:String,@Query("page")page:String,@Query("limit") limit: String): BaseResult<List<UserDoctorOrderListItem>>
    /**
     * Cancel and delete send the order id under the query name id, together with order_type, and
     * both go out as GETs.
     */
    @GET("user/doctor_order/cancel")
    suspend fun userDoctorOrderCancel(@Query("id")orderId: String,     @Query("order_type")orderType:String): BaseResult<String>

    @GET("user/doctor_order/delete")
    suspend fun userDoctorOrderDelete(@Query("id")orderId: String,     @Query("order_type")orderType:String): BaseResult<String>
    /**
     * Pays by order_id and pay_code only, with no coupon_id, unlike the other consultation pay
     * calls. The result is QuestionCreateRs.
     */
    @GET("doctor/phone_order/orientedPhonePay")
    suspend fun orientedPhonePay(@Query("order_id")orderId:String,@Query("pay_code")payCode:String):BaseResult<QuestionCreateRs>

    /**
     * type_id and content are posted as form fields, and the String payload is the only result.
     */
    @FormUrlEncoded
    @POST("user/opinion/addOpinion")
    suspend fun addFeedback(@Field("type_id") typeId:String,@Field("content")content:String):BaseResult<String>

    /**
     * platform is an Int written into the query as decimal text, so passing 1 sends platform=1.
     */
    @GET("home/index/search")
    suspend fun getMainSearch(@Query("keyword")keyword:String,@Query("platform")platform:Int): BaseResult<MainSearchRs>

    /**
     * ShippingRs is shared with getScoreOrderShipping, so shop and score orders decode their
     * shipping data into one model.
     */
    @GET("user/order/shipping")
    suspend fun orderShipping(@Query("id")id:String): BaseResult<ShippingRs>

    /**
     * type is the only filter, and the result is a single UserOrderRefundRs object.
     */
    @GET("user/order/refundList")
    suspend fun userOrderRefundList(@Query("type") type:String): BaseResult<UserOrderRefundRs>

    @GET("doctor/order/unReadMsgSum")
    suspend fun getUnReadMsgSum():BaseResult<UnReadMsgSumRs>

    /**
     * Sign-up posts id, coin and password as url-encoded form fields, so the password travels in
     * the request body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("activity/run/signUp")
    suspend fun runSignUp(@Field("id") id:String,@Field("coin") coin:String,@Field("password") password:String):BaseResult<String>

    /**
     * getReward is overloaded. This form posts a runId form field to activity/run/reward and
     * returns a String. The parameterless form below GETs user/public/reward and decodes RewardRs.
     */
    @FormUrlEncoded
    @POST("activity/run/reward")
    suspend fun getReward(@Field("runId") runId:String):BaseResult<String>
    @GET("user/public/reward")
    suspend fun getReward():BaseResult<RewardRs>
    /**
     * Three methods share doctor/order/getSystemMsgList. With type the payload decodes as
     * UnReadSysMsgCountRs, with page and limit as a List of SystemMsgItem, and with id as a
     * String. The query values sent are all that tell the requests apart.
     */
    @GET("doctor/order/getSystemMsgList")
    suspend fun getUnReadSystemMsg(@Query("type") type:String):BaseResult<UnReadSysMsgCountRs>

    /**
     * Returns a MutableList, so the caller can add or remove items in place.
     */
    @GET("videos/beRelated")
    suspend fun searchVideos(@Query("keyword")keyword:String): BaseResult<MutableList<VideoListRs>>

    @GET("doctor/order/getSystemMsgList")
    suspend fun getSystemMsgList(@Query("page")page:String?,@Query("limit") limit: String?):BaseResult<List<SystemMsgItem>>

    @GET("doctor/order/getSystemMsgList")
    suspend fun deleteSystemMsg(@Query("id") id:String): BaseResult<String>

    /**
     * type is an Int written as decimal text next to the id query value.
     */
    @GET("doctor/order/read")
    suspend fun setMessageIsRead(@Query("id") id:String,@Query("type") type:Int): BaseResult<String>

    /**
     * A POST that sends id and type only in the query string, with an empty body. The history is
     * read as a List of ChatHistoryRs.
     */
    @POST("doctor/order/chat")
    suspend fun getChatHistory(@Query("id") id:String,@Query("type") type:String): BaseResult<List<ChatHistoryRs>>

    @POST("doctor/order/sendMsg")
    suspend fun sendMsg(@Body sendMsgRq: SendMsgRq?):BaseResult<String>

    @GET("user/Activity/invite")
    suspend fun getInvite(): BaseResult<Prom_dailogRs>
    @GET("user/coin/rankingList")
    suspend fun getInviteList(): BaseResult<inviteListRs>
    @GET("user/glod/release")
    suspend fun getSugar(): BaseResult<SugarRs>
    /**
     * Reads user/coin/logs, paged by string page and limit, and decodes a single SugarList.
     */
    @GET("user/coin/logs")
    suspend fun getSugarList(@Query("page")page:String,@Query("limit") limit: String): BaseResult<SugarList>

    @GET("user/glod/exchange")
    suspend fun getSugarExchange(): BaseResult<SugarExchangeRs>
    /**
     * A POST with no arguments at all, so Retrofit sends an empty body. The String payload is the
     * only result.
     */
    @POST("user/coin/releaseCoin")
    suspend fun releaseCoin():BaseResult<String>

    /**
     * sign is the only query value, and the keywords come back as plain strings.
     */
    @GET("home/index/searchKeyword")
    suspend fun getSearchKeyword(@Query("sign")sign:String):BaseResult<List<String>>
///////////////////////糖豆相关///////////////////////////////
    @POST("user/glod/logs")
    suspend fun getGlodList(@Query("page")page:String, @Query("limit") limit:String): BaseResult<GlodLogList>

    /**
     * amount is sent as text in a form field, so the caller formats it: passing "10.50" sends
     * amount=10.50 unchanged.
     */
    @FormUrlEncoded
    @POST("user/mini_program_zs/withdraw")
    suspend fun getWithDrawals(@Field("amount") amount:String): BaseResult<String>
    @GET("user/extend/getCode")
    suspend fun getExtendGetCode():BaseResult<UserExtendCodeRs>
    /**
     * Three methods read user/extend/tui. This one and getUserExtendTuiUserType take type as an
     * Int and decode a List of UserExtentTuiUserRs or a single UserExtentTuiUserTypeRs. extendTui
     * takes type as a String and decodes a nullable List of PromoteBalanceHIstoryRs.
     */
    @GET("user/extend/tui")
    suspend fun getUserExtendTuiUser(@Query("type")type:Int,@Query("page") page:String,@Query("limit") limit: String): BaseResult<List<UserExtentTuiUserRs>>

    @GET("user/extend/tui")
    suspend fun getUserExtendTuiUserType(@Query("type")type:Int, @Query("page")page:String, @Query("limit") limit: String): BaseResult<UserExtentTuiUserTypeRs>


    /**
     * The data is typed as a nullable List, so callers must handle null before iterating.
     */
    @GET("user/extend/tui")
    suspend fun extendTui(@Query("type") type:String, @Query("page") page:String,@Query("limit") limit: String):BaseResult<List<PromoteBalanceHIstoryRs>?>

    /**
     * Shares user/balance/logs with balanceLogs. This paged form decodes BalanceRs, and the
     * parameterless form decodes BalanceLogsRs.
     */
    @GET("user/balance/logs")
    suspend fun getBalanceList(@Query("page") page:String,@Query("limit") limit: String): BaseResult<BalanceRs>

    /**
     * withDrawalsInfo also reads user/profile/userInfo, into UserInfoRsX, and updateUserInfo POSTs
     * a body to the same path.
     */
    @GET("user/profile/userInfo")
    suspend fun getUserInfo(): BaseResult<UserInfoRs>

    @GET("video/cates")
    suspend fun videoCates() : BaseResult<List<VideoCateItemRs>>

    /**
     * page and limit are Ints here, unlike most list calls, which take strings. is_login is a
     * String passed as given.
     */
    @GET("videos/list")
    suspend fun videoList(@Query("cate_id") cate_id:String,@Query("page") page:Int,@Query("limit") limit:Int,@Query("is_login") isLogin: String): BaseResult<List<VideoListRs>>

    @GET("user/profile/getUserInfoNum")
    suspend fun getuserInfoNum():BaseResult<UserInfoNumRs>
    //合作医院
    @GET("shop/hospital/list")
    suspend fun getHospitalList(@Query("page") page:String,
                                @Query("limit") limit:String,
                                @Query("type")type:Int):BaseResult<InternetHospitalListRs>
    //上门取药等的订单列表
    @GET("shop/order/lists")
    suspend fun getInternetHospitalList( @Query("platform") platform:Int,
                                @Query("page") page:String,
                                @Query("limit") limit:String):BaseResult<List<InternetHospitalListRsX>>
    /**
     * The version string goes into the query as given, and the answer is decoded as UpdateRs.
     */
    @GET("user/Version/checkVersion")
    suspend fun checkVersion(@Query("version") version:String):BaseResult<UpdateRs>
    //上门取药详情
    @GET("shop/hospital/info")
    suspend fun getInternetHospitalDetail(@Query("id") id:String):BaseResult<HospitalDetaillRs>
    //上门取店详情内容获取
    @GET("shop/hospital/getOuterLink")
    suspend fun getInternetHospitalListDetail(@Query("id")id:Int):BaseResult<String>
    //上门取店热门医院
    @GET("shop/hospital/recommend")
    suspend fun getRecommendHospitalList():BaseResult<List<InternetHospitalListRs.Item>>

    //    上门取店搜索
    @GET("shop/hospital/search")
    suspend fun InternetHospitalSearch(
        @Query ("type") type:Int,
        @Query ("page") page: Int,
        @Query("limit") limit: Int,
        @Query("city") city : String,
        @Query("is_three") is_three: Int,
        @Query("is_public")is_public : Int
    ): BaseResult<InternetHospitalListRs>

    /**
     * url is placed in a query parameter, and Retrofit percent-encodes it by default. Characters
     * such as & and = are escaped (& becomes %26), so the link reaches the server as one value
     * instead of splitting the query.
     */
    @GET("shop/hospital/getOuterLink2")
    suspend fun getInterHospitalUrl(@Query("id")id:String,@Query("url")url:String):BaseResult<InterHospitalUrlRs>

    @GET("user/Huanxin/register")
    suspend fun huanxinRegister():BaseResult<HuanxinRegisterRs>

    //签到
    @GET("user/clock/sign")
    suspend fun sign(): BaseResult<String>

    //签到判断
    @GET("user/clock/isSign")
    suspend fun isSignin(): BaseResult<IsSignInModel>

    /**
     * Clock-in logs come from user/clock/logs, while showSignDays reads a user/sign path.
     */
    @GET("user/clock/logs")
    suspend fun signLogs(): BaseResult<List<SignLogsRs>>

    /**
     * year and month are strings passed as given, so "2" and "02" reach the server as different
     * values.
     */
    @GET("user/sign/showSignDays")
    suspend fun showSignDays(@Query("year") year:String,@Query("month") month:String): BaseResult<List<SignDaysRs>>

    @GET("user/score/logs")
    suspend fun scoreLogs(): BaseResult<ScoreLogsRs>

    @GET("user/balance/logs")
    suspend fun balanceLogs(): BaseResult<BalanceLogsRs>

    @GET("user/quiz/list")
    suspend fun getHealthTestResult():BaseResult<List<HealthTestItemRs>>

    /**
     * Removal is a GET to user/quiz/cancel with the record id in the query.
     */
    @GET("user/quiz/cancel")
    suspend fun deleteHealthTestResult(@Query("id") id:String):BaseResult<String>

    /**
     * The argument order is page, limit, order, sort, and order and sort are free strings passed
     * through.
     */
    @GET("score/index/index")
    suspend fun queryScoreGoods(@Query("page")page:String,@Query("limit") limit: String,@Query("order") order: String,@Query("sort") sort: String):BaseResult<List<ScoreGoodsItem>>

    /**
     * goods_id is the same key that buyExchange sends.
     */
    @GET("score/index/read")
    suspend fun queryScoreGoodInfo(@Query("goods_id") goodsId:String): BaseResult<ScoreGoodsInfoRs>

    /**
     * Returns BuyExchangeRs. payOrder then takes an order_id and an address_id as separate query
     * values.
     */
    @GET("score/cart/buyExchange")
    suspend fun buyExchange(@Query("goods_id") id:String):BaseResult<BuyExchangeRs>

    @GET("score/cart/payOrder")
    suspend fun payOrder(@Query("order_id")orderId: String, @Query("address_id") addressId: String):BaseResult<String>
    @GET("score/Order/taskLog")
    suspend fun taskLog():BaseResult<TaskLogRs>

    /**
     * type is the only filter for score orders.
     */
    @GET("score/Order/order")
    suspend fun getScoreOrderList(@Query("type")type:String):BaseResult<List<ScoreOrderItemRs>>

    /**
     * Detail, shipping, confirm and remind all key on order_id as a query value of a GET.
     */
    @GET("score/Order/orderDetail")
    suspend fun getScoreOrderDetail(@Query("order_id") orderId:String):BaseResult<ScoreOrderDetailRs>
    @GET("score/Order/shipping")
    suspend fun getScoreOrderShipping(@Query("order_id") orderId:String):BaseResult<ShippingRs>
    @GET("score/Order/confirm")
    suspend fun scoreOrderConfirm(@Query("order_id") orderId:String): BaseResult<String>
    @GET("score/Order/remind")
    suspend fun scoreOrderRemind(@Query("order_id") orderId:String): BaseResult<String>


    @GET("activity/run/isSignUp")
    suspend fun getIsSignUp() : BaseResult<IsSignUpRs>

    @GET("activity/run/lineInfo")
    suspend fun getLineInfo(@Query("id") id:String):BaseResult<LineInfoRs>


    /**
     * Reads user/activity/myRun, a different path from the activity/run/myRunApp calls, and
     * decodes a List of MyRunRs.
     */
    @GET("user/activity/myRun")
    suspend fun getActivitiesResult() : BaseResult<List<MyRunRs>>

    /**
     * getMyRun GETs activity/run/myRunApp with steps as an Int query value. uploadRunData POSTs
     * the same path with steps as a String form field. Both decode MyRunRs.
     */
    @GET("activity/run/myRunApp")
    suspend fun getMyRun(@Query("steps")steps:Int): BaseResult<MyRunRs>

    /**
     * All four values, width included, are posted as strings in the form, so a width of 430 must
     * be passed as "430".
     */
    @FormUrlEncoded
    @POST("activity/run/getQRCode")
    suspend fun getRunQRCode(@Field("appid") appId:String,
                             @Field("path") path:String,
                             @Field("width")   width:String,
                             @Field("scene") scene:String): BaseResult<RunShareCodeRs>
    /**
     * Same path as getUserInfo, but decoded into UserInfoRsX.
     */
    @GET("user/profile/userInfo")
    suspend fun withDrawalsInfo(): BaseResult<UserInfoRsX>

    /**
     * setAssistance POSTs runId as a form field, and getAssistance GETs the same path with runId
     * as a query value. Only the method and the result type differ.
     */
    @FormUrlEncoded
    @POST("activity/run/assistance")
    suspend fun setAssistance(@Field("runId")id:String):BaseResult<String>

    @GET("activity/run/assistance")
    suspend fun getAssistance(@Query("runId")id:String): BaseResult<List<RunAssistRs>>

    @GET("activity/run/assistTips")
    suspend fun getAssistTips(@Query("runId")id: String): BaseResult<List<RunUserInfo>>

    /**
     * This one names its query key id, where the neighbouring assist calls send runId.
     */
    @GET("activity/run/assistMessage")
    suspend fun getAssistMessage(@Query("id")id: String): BaseResult<String>

    @GET("activity/run/assistList")
    suspend fun getAssistList(@Query("runId")id: String): BaseResult<List<RewardItemRs>>

    @GET("activity/run/lineList")
    suspend fun getLineList(): BaseResult<List<ActiviteLineListRs>>

    /**
     * id is the only query value, and MyRunInfoRs is decoded from user/activity/myRunInfo.
     */
    @GET("user/activity/myRunInfo")
    suspend fun getMyRunInfo(@Query("id")id: String): BaseResult<MyRunInfoRs>

    /**
     * The Kotlin parameter is named id but fills the steps form field. getMyRun is the GET form of
     * this path.
     */
    @FormUrlEncoded
    @POST("activity/run/myRunApp")
    suspend fun uploadRunData(@Field("steps")id: String): BaseResult<MyRunRs>
}
