package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Prices are strings, and yes/no fields such as is_on_sale are Ints. photo is an Array, so the
 * generated equals and hashCode compare it by reference, not by contents.
 */
data class GoodInfoDetaillRs(
    //商品id
    val goods_id: Int,
    //分类id
    val cat_id: Int,
    //商品编号
    val goods_sn: String?,
    //商品名
    val goods_name: String,
    //点击数
    val click_count: Int,
    //库存数量
    val store_count: Int,
    //商品评论数
    val comment_count: Int,
    // 商品重量克为单位
    val weight: Int,
    //市场价
    var market_price: String,
    //价格（非会员价格）
    var shop_price: String,
    //商品关键词
    val keywords: String,
    //商品描述简单
    val good_desc: String,
    //商品描述
    val goods_remark: String,
    //商品详细描述
    val goods_content: String,
    //缩略图
    val goods_img: String,
    //相册
    val photo: Array<String>,
    //缩略图
    val goods_thumb: String,
    //是否是实物
    val is_real: Int,
    //是否上架
    val is_on_sale: Int,
    //是否包邮
    val is_free_shipping: Int,
    //上架时间
    val on_time: Int,
    //排序
    val list_order: Int,
    //是否推荐
    val is_recommend: Int,
    //最后更新时间
    val last_update: Int,
    //推广产品显示的销量
    val sales_sum: Int,
    //商品视频
    val goods_video: String,
    //点赞总数
    val praise_num: Int,
    //成本价格
    val cost_price: String,
)
