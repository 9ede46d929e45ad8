/*
 * Groups search results into five lists (doctors, hospitals, goods, articles, videos), each built
 * from another response type.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class MainSearchRs(
    val doctors: List<DoctorItemRs>,
    val hospital: List<InternetHospitalListRs.Item>,
    val goods: List<GoodsRs>,
    val article: List<AdvistoryListItemRs>,
    val videos: List<VideoListRs>,
)
