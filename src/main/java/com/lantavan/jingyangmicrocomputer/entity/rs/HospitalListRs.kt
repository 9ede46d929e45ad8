package com.lantavan.jingyangmicrocomputer.entity.rs

import com.google.gson.annotations.Expose

//医院列表返回数据
data class HospitalListRs(
    var id: Int,//id
    var lat: String,//纬度
    var list_order: Int,//排序
    var lng: String,//经度
    var picture: String,//图片
    var pv: Int,//浏览次数
    var range: String,//营业时间
    var title: String,//医院名字
    var type_level: String,//等级
    var address: String,//地址
    var keywords: String?,//标签
    var outer_link: String,//外部链接地址
    @Expose
    var distance: String? //距离中心距离
)
