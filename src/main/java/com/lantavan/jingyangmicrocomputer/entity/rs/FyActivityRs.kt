/*
 * Holds an activity's image and URL, both as plain strings.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class FyActivityRs(

        val activity_image: String,

        val activity_url: String
)
