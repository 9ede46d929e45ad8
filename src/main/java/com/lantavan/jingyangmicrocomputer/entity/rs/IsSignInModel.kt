/*
 * Pairs a sign flag with a day count. It is not a data class, so two instances are equal only if
 * they are the same object.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

class IsSignInModel(val is_sign: Boolean, val days: Int) {
}
