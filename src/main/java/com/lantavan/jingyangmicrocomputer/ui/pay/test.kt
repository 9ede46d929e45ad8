/*
 * Builds a Gson Type for a nullable String-to-String map each time it is read.
 */
package com.lantavan.jingyangmicrocomputer.ui.pay

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class test {
    private val stringMapType: Type
        get() {
            return object : TypeToken<Map<String?, String?>?>() {}.type
        }
}
