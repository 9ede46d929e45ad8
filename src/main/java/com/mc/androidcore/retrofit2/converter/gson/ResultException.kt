package com.mc.androidcore.retrofit2.converter.gson

/**
 * Thrown by GsonDConverterFactory's response converter when the server answers with a code other
 * than 1. errMsg is the server's msg, code the server's code (10001: the token expired).
 */
class ResultException(val code: Int, val errMsg: String) : Exception(errMsg)
