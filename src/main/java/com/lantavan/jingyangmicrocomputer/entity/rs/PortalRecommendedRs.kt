/*
 * Wraps a list of post items whose fields are all mutable, with integer creation time and hit
 * count.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class PortalRecommendedRs(val list:List<Item>) {
    data class Item(var create_time:Int,
                    var id:Int,
                    var post_hits:Int,
                    var post_keywords:String,
                    var post_title:String,
                    var thumbnail:String)
}
