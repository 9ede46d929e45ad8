/*
 * Mutable base record of nine fields, extended by the IMEI and OUID variants, which each add one
 * identifier string.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * Declared open so that subclasses can extend it; as a plain class, it uses reference equality and
 * has no generated toString.
 */
open class OppoEntity (
    var appType: Int,
    var dataType: Int,
    var ascribeType: Int,
    var channel: Int,
    var type: Int,
    var pkg: String,
    var timestamp: Long,
    var clientIp: String,
    var adId: Long
)
