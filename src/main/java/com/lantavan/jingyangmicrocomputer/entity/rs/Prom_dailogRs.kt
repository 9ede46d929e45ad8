/*
 * Holds an image string, a jump link string and an open flag.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class Prom_dailogRs(val img: String, val jumpLink: String,val isOpen:Boolean)
