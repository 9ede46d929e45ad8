/*
 * Mutable pair of an item id and its text that Java serialization can write.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs

import java.io.Serializable

data class Detail(var itemid:Int,var text:String):Serializable {
}
