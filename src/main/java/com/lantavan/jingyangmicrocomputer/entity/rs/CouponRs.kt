/*
 * Holds active and invalid coupon arrays, each with its own count field that nothing here ties to
 * the array size.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CouponRs(var active: Array<CouponItemRs>,var activeCount: Int,var invalid: Array<CouponItemRs>,var invalidCount: Int) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The javaClass check above already ruled out null and other classes, so this cast cannot
        // fail.
        other as CouponRs

        if (!active.contentEquals(other.active)) return false
        if (activeCount != other.activeCount) return false
        if (!invalid.contentEquals(other.invalid)) return false
        if (invalidCount != other.invalidCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares, so objects with equal content get
        // equal hash codes.
        var result = active.contentHashCode()
        result = 31 * result + activeCount
        result = 31 * result + invalid.contentHashCode()
        result = 31 * result + invalidCount
        return result
    }
}
