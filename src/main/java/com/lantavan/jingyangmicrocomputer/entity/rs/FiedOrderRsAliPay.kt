/*
 * Pairs a pay code with a body held as one string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class FiedOrderRsAliPay(

        val pay_code: String,

        val body: String


)
