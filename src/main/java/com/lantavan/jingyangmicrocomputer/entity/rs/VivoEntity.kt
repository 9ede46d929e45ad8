/*
 * Bundles a list of VivoData records with four string fields.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class VivoEntity(
    val dataList: List<VivoData>,
    val pageUrl: String,
    val pkgName: String,
    val srcId: String,
    val srcType: String
)
