/*
 * Extends OppoEntity with an ouId string and passes its other constructor parameters straight to
 * the base constructor.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * clientIp is the third parameter here but is passed ninth to OppoEntity, so positional callers
 * must follow this order.
 */
class OppoEntityOuid(
    var ouId: String,

    appType: Int,

    clientIp: String,

    dataType: Int,

    ascribeType: Int,

    channel: Int,

    type: Int,

    pkg: String,

    timestamp: Long,

    adId: Long
) : OppoEntity(appType, dataType, ascribeType, channel, type, pkg, timestamp, clientIp, adId) {}
