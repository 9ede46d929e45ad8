/*
 * Gives both result wrappers the same success test: a code of exactly 1 means success, and any
 * other code means failure.
 */
package com.lantavan.jingyangmicrocomputer.ext

import com.mc.androidcore.base.BaseResult
import com.lantavan.jingyangmicrocomputer.entity.BaseResultNotMessage

fun <T> BaseResult<T>.isSuccess(): Boolean {
    return this.code==1
}

fun <T> BaseResultNotMessage<T>.isSuccess(): Boolean {
    return this.code==1
}
