/*
 * One stop on a run route, linked to its route by run_line_id and ordered by list_order.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

data class RunLinePoint(val create_time: Int, val description: String, val id: Int,
                        val list_order: Int, val name: String, val picture: String,
                        //路线图id
                        val run_line_id: Int)
