/*
 * Wraps a single goods detail in a mutable goods field.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class SeckillDetaillRs(
    var goods: SeckillDetaillDataRs
)
