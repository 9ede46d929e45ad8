/*
 * Gives the app one suspend function per remote call about departments, doctors, hospitals,
 * consultation orders and payments, messages, comments and notices, each delegating to the
 * injected AppService. Every method except getServiceDoctor wraps its single AppService call in a
 * try/catch that turns a thrown Exception into a returned BaseResult instead of letting it reach
 * the caller. A ResultException keeps its errMsg as the message, and any other exception gets the
 * fixed text "网络异常". The fallback carries an empty list where the endpoint returns a list and null
 * data elsewhere, with 0 as the second argument in both cases. The class keeps no state of its
 * own, so its methods need no call order.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.mc.androidcore.base.BaseRepository
import com.mc.androidcore.base.BaseResult
import com.mc.androidcore.retrofit2.converter.gson.ResultException
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.constant.AppConstant
import com.lantavan.jingyangmicrocomputer.entity.rq.AddCommentRq
import com.lantavan.jingyangmicrocomputer.entity.rq.DoctorTelOrderCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.HospiatalListRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.QuestionPicDocCreateRq
import com.lantavan.jingyangmicrocomputer.entity.rq.SendMsgRq
import com.lantavan.jingyangmicrocomputer.entity.rs.DoctorItemRs
import com.lantavan.jingyangmicrocomputer.entity.rs.RecommendedDoctorsRs
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The AppService arrives through the constructor and is only read. No method here calls anything
 * inherited from BaseRepository.
 */
class DoctorReponsitory constructor(private val appService: AppService):BaseRepository(){

    /**
     * 获取所有科室
     */
     suspend fun getAllDoctorTypes(parentId: String)= try {
        // Successful results are returned exactly as AppService produced them, with no check of
        // their code or data. Only thrown exceptions are converted, so a failure that AppService
        // returns rather than throws reaches the caller unchanged.
        appService.doctorClinicIndex(parentId)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            // The empty ArrayList keeps list-typed data non-null, so a caller iterating the result
            // after a failure sees zero items rather than null.
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }

    suspend fun getAllDoctorList(clinic_no:String,
                                 page:String,
                                 limit:String,
                                 service_type:String,
                                 famous_doctor:String,
                                 province:String,
                                 city:String)= try {
        // All seven filters are forwarded as strings in parameter order. Nothing here validates or
        // defaults them, so empty strings reach the service as they are.
        appService.doctorIndexList(clinic_no,page, limit,service_type,famous_doctor, province, city)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }

    /**
     * The declared BaseResult<List<DoctorItemRs>> return type fixes the element type of the empty
     * fallback list, where the other methods leave the type to inference from both branches. limit
     * defaults to an empty string, which is forwarded unchanged when a caller omits it.
     */
    suspend fun getDoctorIndexSearch(keyword:String,
                                    page:String,limit:String=""
                                    )  : BaseResult<List<DoctorItemRs>> = try {
        appService.doctorIndexSearch(keyword,page,limit)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }


    suspend fun getDoctorDetail(doctorId: String)= try {
        // A failure here yields null data, not an empty object, so callers must null-check data
        // before reading the detail.
        appService.doctorIndexDetail(doctorId)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun getRecommendHospitalList()= try {
        // Takes no arguments; the empty-list fallback means a failed load looks like an empty
        // recommendation list apart from the message.
        appService.getRecommendHospitalList()
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }

    suspend fun getPatientTags() =  try {
        appService.getLabelList()
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }

    suspend fun getPatientHistory() =  try {
        appService.getPatientHistory()
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }

    suspend fun questionCreate(questionCreateRq: QuestionCreateRq)= try {
        // The request object is passed through untouched; on failure the caller receives null data
        // and the message only.
        appService.questionCreate(questionCreateRq)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun getQuestionOrder(order_id:String) = try {
        // Takes an order id, whereas queryQuestionOrderDetail below takes an order sn and calls a
        // different AppService method.
        appService.getQuestionOrder(order_id)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getInterHospitalUrl(hospitalId:String,url:String) = try {
        appService.getInterHospitalUrl(hospitalId,url)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }



    suspend fun questonOrderPay(order_id:String,pay_code:String,coupon_id:String)= try {
        // The order id, pay code and coupon id are forwarded as given; an empty coupon_id is not
        // filtered out here. emergenPay and doctorOrderPicDocPay take the same three arguments.
        appService.questionPay(order_id, pay_code,coupon_id)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getVipOrder(mid: Int,pay_code: String) = try {
        // mid is the only Int parameter in the class and is handed to getVipPay without
        // conversion.
        appService.getVipPay(mid, pay_code)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun queryQuestionOrderDetail(order_sn:String)= try {
        appService.getQuestoinOrderDetail(order_sn)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    // 图文问诊创建
    suspend fun doctorOrderCreatePicAndDoc(payCode: String,doctorId:String)= try {
        // Arguments go to AppService in the order payCode, doctorId, matching the parameter order.
        appService.doctorOrderCreatePicAndDoc(payCode,doctorId)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    // 图文获取电话咨询
    suspend fun doctorPhoneInfo(doctorId:String)= try {
        appService.getDoctorPhoneInfo(doctorId)
    }catch (e:java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    // 生成预约订单
    suspend fun doctorTelOrderCreate(rq: DoctorTelOrderCreateRq)= try {
        // The whole DoctorTelOrderCreateRq is forwarded to createOrientedOrder; no field is read
        // or changed here.
        appService.createOrientedOrder(rq)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    //获取预约订单信息
    suspend fun getDoctorTelOrder(orderId: String)= try {
        appService.getOrderTelInfo(orderId)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    // 预约订单支付
    suspend fun getPhonePayOrder(orderId: String,payCode: String)= try {
        // Failure returns null data, so a caller must not treat a missing payload as a successful
        // payment.
        appService.orientedPhonePay(orderId, payCode)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }



    suspend fun getHospitalList(hospiatalListRq: HospiatalListRq)= try {
        // arrayListOf() and ArrayList() both build an empty list, so this fallback behaves like
        // the list fallbacks above.
        appService.getHostalList(hospiatalListRq)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }

    suspend fun getHospitalDetaill(id: String)= try {
        appService.getHospitalDetaill(id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun getHospitalDictorList(id: String,page:String)= try {
        // The page is passed as a string, so any paging arithmetic happens in the caller.
        appService.getHospitalDoctorList(id,page)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }

    suspend fun getChatHistory(id: String,type: String)= try {
        // Both id and type are forwarded as given; an empty-list fallback means a failed load
        // shows no history rather than null.
        appService.getChatHistory(id,type)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }





    suspend fun getEmergencyGraphInfo()= try {
        appService.getEmergencyGraphInfo()
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun questionPicDocCreate(request: QuestionPicDocCreateRq)= try {
        // Same wrapper as questionCreate, but the request type is QuestionPicDocCreateRq and the
        // endpoint is questionPicDocCreate.
        appService.questionPicDocCreate(request)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    @GET("doctor/Emergency/emergenPay")
    suspend fun emergenPay(order_id:String, pay_code:String , coupon_id:String)= try {
        appService.emergenPay(order_id, pay_code,coupon_id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getEmergenOrder(order_id:String)= try {
        // Looks up an order by order_id through getEmergenOrder; null data on failure.
        appService.getEmergenOrder(order_id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getDoctorOrder(page:String,limit:String)= try {
        // page and limit are strings forwarded unchanged; failure gives an empty list.
        appService.getDoctorOrder(page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }

    suspend fun  getDoctorHospitalSearchIndex(name: String,page: String,limit: String)= try {
        // name, page and limit are forwarded in that order, the same order getInfomationSearch
        // uses below.
        appService.doctorHospitalSearch(name, page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }


    suspend fun getInfomationSearch(name:String,page:String,limit:String)= try {
        appService.infomationSearch(name, page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }


    suspend fun getMineInquiry(page:String,limit:String)= try {
        // Calls getMineInquiry with page and limit only; getMineInquiryByPhone below reaches the
        // same AppService method.
        appService.getMineInquiry(page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }

    suspend fun getMineInquiryByPhone(page:String,limit:String)= try {
        // Identical to getMineInquiry except for the fixed extra argument "1", so the two
        // functions differ only in that value.
        appService.getMineInquiry(page, limit,"1")
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }


    suspend fun queryMineInquiryDetail(id:String)= try {
        appService.queryMineInquiryDetail(id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun queryMineInquiryDetailPhone(id:String)= try {
        // Adds the same fixed "1" as an extra argument, here to queryMineInquiryDetailPhone, next
        // to the caller's id.
        appService.queryMineInquiryDetailPhone(id,"1")
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun getDoctorPhoneOrderSummary(id:String)= try {
        appService.getDoctorPhoneOrderSummary(id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getConsultationPrice(@Query("type") type:String)= try {
        // getServiceDoctor calls this same AppService method directly with type "0" and without
        // this wrapper.
        appService.getConsultationPrice(type)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun getConsultationTotalPrice(@Query("type") type:String,@Query("coupon_id") coupon_id:String)= try {
        // type and coupon_id are forwarded unchanged; null data on failure, so callers must not
        // read a total from it without a null check.
        appService.getConsultationTotalPrice(type,coupon_id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }



    suspend fun geteRecommendedDcotors(problem:String)= try {
        // The problem text is sent as is; a failure shows up as an empty list of recommended
        // doctors plus the message.
        appService.geteRecommendedDcotors(problem)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }

    suspend fun homeActivity()=try {
        appService.homeActivity()
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun hotClinic()=try {
        // Takes no arguments; empty-list fallback on failure.
        appService.hotClinic()
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }





    /**
     * No try/catch here, so an exception from getConsultationPrice propagates to the caller
     * instead of becoming a BaseResult. The request always uses type "0", whatever type is passed;
     * type is only copied into the result.
     */
    suspend fun getServiceDoctor(type: AppConstant.DoctorPayType= AppConstant.DoctorPayType.Jisuwenzhen)= appService.getConsultationPrice("0").run {
        val d1 = data?.price?.toDouble()
        // member_price follows the same path: 20.9 becomes 20. A null falls back to 20.
        val d = data?.member_price?.toDouble()
        // Builds one local placeholder RecommendedDoctorsRs with empty strings for the other text
        // fields and the label "系统指派医生". The price from d1 goes before the member price from d,
        // and type is passed last. The remaining booleans, the 1 and the description text are
        // fixed literals.
        RecommendedDoctorsRs("","","","","","",false,"系统指派医生",d1?.toInt()?:12,d?.toInt()?:20,1,"",false,"","","指派的医生均为全国三甲以上医院医生",true,true,type)
    }


    suspend fun userDoctorOrderGetList(order_type: String,type:String,page: String,limit: String) = try {
        // order_type, type, page and limit are all strings forwarded in parameter order;
        // empty-list fallback.
        appService.userDoctorOrderGetList(order_type,type,page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }


    suspend fun userDoctorOrderDelete(id: String,order_type: String) = try {
        // Delete and cancel take the same (id, order_type) pair and both return null data on
        // failure.
        appService.userDoctorOrderDelete(id,order_type)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }


    suspend fun userDoctorOrderCancel(@Query("id") id: String,@Query("order_type") order_type: String) = try {
        appService.userDoctorOrderCancel(id,order_type)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun picDocInquiryCreate(problem: String,patient_id: String,doctor_id: String,phone: String) = try {
        // The four strings go to doctorOrderPicDocCreate in the same order they arrive; phone is
        // not checked here.
        appService.doctorOrderPicDocCreate(problem, patient_id, doctor_id, phone)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    @POST("doctor/order/orientCreate")
    suspend fun doctorOrderPicDocPay(order_id: String,pay_code: String,coupon_id: String) = try {
        appService.doctorOrderPicDocPay(order_id, pay_code, coupon_id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun sendMsg(sendMsgRq: SendMsgRq?) = try {
        // sendMsgRq is nullable and is forwarded as is; this method does not reject a null
        // request.
        appService.sendMsg(sendMsgRq)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getCommentTags(level:String,type:String) = try {
        // level and type are both strings; a failure gives an empty tag list.
        appService.getCommentTags(level, type)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(ArrayList(),0,e.errMsg)
        }else{
            BaseResult(ArrayList(),0,"网络异常")
        }
    }

    suspend fun addDoctorComment(body: AddCommentRq) = try {
        // The AddCommentRq body is forwarded unchanged to addComnment.
        appService.addComnment(body)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getDoctorOrderDetails(id: String,order_type: String) = try {
        // Takes the same (id, order_type) pair as userDoctorOrderDelete; null data on failure.
        appService.getDoctorOrderDetails(id, order_type)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun deleteDoctorOrderItem(orderSn: String) = try {
        appService.deleteDoctorOrderItem(orderSn)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getUnReadMsgSum() = try {
        // Takes no arguments; null data on failure, so callers must not read a count from it
        // without a null check.
        appService.getUnReadMsgSum()
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getDoctorComments(type: String,doctor_id: String,page: String,limit: String) = try {
        // Although this call is paged like the list calls above, failure here returns null data,
        // not an empty list, so callers need a null check before iterating.
        appService.getDoctorComments(type, doctor_id, page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getSystemMsgList(page: String ?="1",limit: String? = "10") = try {
        // Both parameters are nullable with defaults "1" and "10". An explicit null is forwarded
        // as null and does not fall back to the default. Like getDoctorComments, failure gives
        // null data.
        appService.getSystemMsgList( page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }



    suspend fun getNoticeMsgList(page: String,limit: String) = try {
        // Paged, yet null on failure, like getSystemMsgList; page and limit have no defaults here.
        appService.getNoticeMsgList(page, limit)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getNoticeInfo(id: String) = try {
        // Looks up one notice by id; null data on failure.
        appService.getNoticeInfo(id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun deleteSystemMsg(id: String) = try {
        // Takes only an id; the result is returned as AppService gives it, or null data on
        // failure.
        appService.deleteSystemMsg(id)
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getUnReadSystemMsg() = try {
        // Passes the string "true" as the only argument, not a Boolean.
        appService.getUnReadSystemMsg("true")
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(null,0,e.errMsg)
        }else{
            BaseResult(null,0,"网络异常")
        }
    }

    suspend fun getAllClinic() = try {
        // Takes no arguments and falls back to an empty list, like hotClinic.
        appService.getAllClinic()
    }catch (e: java.lang.Exception){
        if (e is ResultException){
            BaseResult(arrayListOf(),0,e.errMsg)
        }else{
            BaseResult(arrayListOf(),0,"网络异常")
        }
    }


}
