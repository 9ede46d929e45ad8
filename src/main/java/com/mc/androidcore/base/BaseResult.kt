/*
 * Wraps a response payload with an integer code and a message, and offers factories for failure
 * results. Every factory sets code to 0. Object failures carry null data, while the collection
 * variants carry an empty list or array, so callers can iterate without null checks. When the
 * exception passed in is a ResultException, its errMsg replaces the default or given message.
 */
package com.mc.androidcore.base

import com.mc.androidcore.retrofit2.converter.gson.ResultException

data class BaseResult<out T> private constructor(val data: T, var code: Int, var msg: String) {
    /**
     * The constructor callers use: data may be null whatever T is (failure results), code
     * defaults to 0, and errMsg (when given) becomes msg. Covariant, so a BaseResult<X> is also a
     * BaseResult<X?>.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(data: T? = null, code: Int = 0, msg: String = "", errMsg: String = msg) :
            this(data as T, code, errMsg)

    companion object {
        fun <T> newNetErrorObject(): BaseResult<T?> {
            return BaseResult(null, 0, "网络异常")
        }

        fun <T> newNetErrorObject(msg: String): BaseResult<T?> {
            return BaseResult(null, 0, msg)
        }

        // Example: a ResultException whose errMsg is "timeout" yields BaseResult(null, 0,
        // "timeout"); any other exception yields the msg argument.
        fun <T> newNetErrorObject(msg: String = "网络异常", error: Exception): BaseResult<T?> {
            return when (error) {
                is ResultException -> {
                    BaseResult(null, 0, error.errMsg)
                }
                else -> BaseResult(null, 0, msg)
            }
        }

        // Data is an empty mutable list, so callers can add to it or iterate it right away.
        fun <T> newNetErrorMutableList(msg: String = "网络异常"): BaseResult<MutableList<T>> {
            return BaseResult(mutableListOf(), 0, msg)
        }

        fun <T> newNetErrorMutableList(
            msg: String = "网络异常",
            error: Exception
        ): BaseResult<MutableList<T>> {
            return when (error) {
                is ResultException -> {
                    BaseResult(mutableListOf(), 0, error.errMsg)
                }
                else -> {
                    BaseResult(mutableListOf(), 0, msg)
                }
            }
        }

        fun <T> newNetErrorList(): BaseResult<List<T>> {
            return BaseResult(listOf(), 0, "网络异常")
        }

        fun <T> newNetErrorArrayList(): BaseResult<ArrayList<T>> {
            return BaseResult(arrayListOf(), 0, "网络异常")
        }

        // Reified so that arrayOf can create an Array<T>; errMsg is passed by name, so code takes
        // its default 0 and errMsg becomes msg.
        inline fun <reified T> newNetErrorArray(): BaseResult<Array<T>> {
            return BaseResult(arrayOf(), errMsg = "网络异常")
        }
    }
}
