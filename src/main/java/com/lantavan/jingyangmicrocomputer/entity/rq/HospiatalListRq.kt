package com.lantavan.jingyangmicrocomputer.entity.rq

/**
 * Paging values and coordinates are Strings, while is_three and is_public are Ints.
 */
data class HospiatalListRq(
    var  page:String ,//	页码	String
    var  limit:String ,//	每页条数	String
    var  city:String ,//	所选城市ID	String	注意 医院市ID
    var  is_three:Int ,//	是否三甲	Int
    var  is_public:Int ,//	是否公立	Int
    var  origin_lat:String ,//	纬度	String
    var  origin_lng:String ,//	经度	String
    var  sort:String ,//	排序	String
)
