/*
 * Holds one mutable string, current_steps; as a plain class, equality is by reference.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

class WxBackDataRs(
    var current_steps : String
) {
}
