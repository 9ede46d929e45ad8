/*
 * Holds the share image string for a run.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class RunShareCodeRs(val shareImage: String)
