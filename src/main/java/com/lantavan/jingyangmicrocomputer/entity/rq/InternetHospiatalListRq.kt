/*
 * Bundles paging strings, a city, three integer flags, origin coordinates and a sort key into one
 * request value.
 */
package com.lantavan.jingyangmicrocomputer.entity.rq

data class InternetHospiatalListRq(
    var page: String,
    var limit: String,
    var city: String,
    var is_three: Int,  //是否是三级甲等文字图文（默认0，传1是三级甲等问诊）
    var is_public: Int, //是否是公立
    var is_internet: Int,
    var origin_lat: String, //纬度
    var origin_lng: String,//经度
    var sort: String //排序方式
)
