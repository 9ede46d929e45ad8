/*
 * Describes one category record as five non-null values; equals and hashCode compare all of them.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class CateRs(
        val id: Int,
        val name: String,
        val parent_id: Int,
        val list_order: Int,
        val cat_img: String )
