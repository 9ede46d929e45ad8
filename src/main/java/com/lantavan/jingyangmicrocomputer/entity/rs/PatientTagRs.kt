/*
 * Wraps a single label name in a plain class, so there is no generated equals or copy.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

class PatientTagRs(
    val label_name: String
)
