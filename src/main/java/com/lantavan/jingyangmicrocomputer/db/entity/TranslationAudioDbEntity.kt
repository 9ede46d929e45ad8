/*
 * One row of the TranslationAudio table, linking an order id and an audio file name to translated
 * text.
 */
package com.lantavan.jingyangmicrocomputer.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "TranslationAudio"
)
data class TranslationAudioDbEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val audioFileName: String,
    val orderId: String,
    val translateText : String
)
