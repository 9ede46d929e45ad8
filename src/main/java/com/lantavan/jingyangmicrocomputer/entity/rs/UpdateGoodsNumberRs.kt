package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * goods_num is the new quantity. position is not sent by the server: the caller sets it to the
 * row that changed.
 */
data class UpdateGoodsNumberRs(
    var goods_num: Int,
    var position: Int
)
