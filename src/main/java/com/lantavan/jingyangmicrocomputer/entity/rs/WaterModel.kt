package com.lantavan.jingyangmicrocomputer.entity.rs

/**
 * One bubble of the sign-in view; content is the text it shows, e.g. "+2".
 */
data class WaterModel(
    val content: String
)
