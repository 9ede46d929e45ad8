/*
 * Holds an id with start and end times, all kept as strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SpickRs(
    var id: String,
    var start_time: String,
    var end_time: String
)
