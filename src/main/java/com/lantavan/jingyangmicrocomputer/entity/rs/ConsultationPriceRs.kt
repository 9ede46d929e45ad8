package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * 问诊价格信息
 */
data class ConsultationPriceRs(
    var column_name: String,
    var price: String,
    var member_price: String
)
