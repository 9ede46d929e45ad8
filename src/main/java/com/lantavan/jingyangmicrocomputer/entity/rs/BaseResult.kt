/*
 * Wraps a payload with a numeric code and a message, and its companion builds ready-made failure
 * results. Each factory sets code to 0 and gives either an empty container of a chosen type or a
 * null payload.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class BaseResult<T : Any?>(
        var data: T,
        var code: Int,
        var msg: String
) {
    companion object {
        /**
         * reified keeps T at runtime so Array(0) can be built; the result holds a zero-length
         * Array<T?>.
         */
        inline fun <reified T : Any> newNetErrorArray(): BaseResult<Array<T?>> {
            return BaseResult<Array<T?>>(
                Array(0) { null },
                0,
                "\u7f51\u7edc\u5f02\u5e38"
            )
        }

        fun <T : Any> newNetErrorList(): BaseResult<List<T>> {
            return BaseResult<List<T>>(listOf(), 0, "\u7f51\u7edc\u5f02\u5e38")
        }

        /**
         * Builds a new empty ArrayList on each call, so adding to one returned result does not
         * change another; the MutableList variant below works the same way.
         */
        fun <T : Any> newNetErrorArrayList(): BaseResult<ArrayList<T>> {
            return BaseResult<ArrayList<T>>(arrayListOf(), 0, "\u7f51\u7edc\u5f02\u5e38")
        }

        fun <T : Any> newNetErrorMutableList(): BaseResult<MutableList<T>> {
            return BaseResult<MutableList<T>>(mutableListOf(), 0, "\u7f51\u7edc\u5f02\u5e38")
        }

        /**
         * The payload is null, so callers must treat data as nullable; the overload below swaps
         * the fixed message for one the caller supplies.
         */
        fun <T : Any> newNetErrorObject(): BaseResult<T?> {
            return BaseResult<T?>(null, 0, "\u7f51\u7edc\u5f02\u5e38")
        }

        fun <T : Any> newNetErrorObject(msg: String): BaseResult<T?> {
            return BaseResult<T?>(null, 0, msg)
        }
    }
}
