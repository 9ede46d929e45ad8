/*
 * Pairs a pay code with a body held as a string-to-string map rather than one string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import java.util.HashMap

data class FiedOrderRsWx(

        val pay_code: String,

        val body: HashMap<String, String>

)
