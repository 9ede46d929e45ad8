/*
 * Pairs a payload with an integer code, and its factories return an empty array or list, or a null
 * object, always with code 0.
 */
package com.lantavan.jingyangmicrocomputer.entity

data class BaseResultNotMessage<T>(var data: T, var code: Int) {
    companion object {
        /**
         * This factory is reified because emptyArray needs the concrete element type at runtime,
         * so callers must supply a non-generic T.
         */
        inline fun <reified T> newNetErrorArray(): BaseResultNotMessage<Array<T>> {
            return BaseResultNotMessage(emptyArray(), 0)
        }

        fun <T> newNetErrorList(): BaseResultNotMessage<List<T>> {
            return BaseResultNotMessage(emptyList(), 0)
        }

        fun <T> newNetErrorArrayList(): BaseResultNotMessage<ArrayList<T>> {
            return BaseResultNotMessage(arrayListOf(), 0)
        }

        fun <T> newNetErrorMutableList(): BaseResultNotMessage<List<T>> {
            return BaseResultNotMessage(mutableListOf(), 0)
        }

        /**
         * Here the payload type is T?, and data starts as null, so readers must null-check it.
         */
        fun <T> newNetErrorObject(): BaseResultNotMessage<T?> {
            return BaseResultNotMessage(null, 0)
        }

        fun <T> newNetErrorObject(msg: String): BaseResultNotMessage<T?> {
            return BaseResultNotMessage(null, 0)
        }
    }
}
