/*
 * Room DAO for the TranslationAudio table: rows are inserted, deleted by entity, or read back all
 * at once or filtered by order id plus one or several audio file names. These calls are blocking,
 * and Room rejects them on the main thread unless the builder allows that.
 */
package com.lantavan.jingyangmicrocomputer.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.lantavan.jingyangmicrocomputer.db.entity.TranslationAudioDbEntity

@Dao
interface TranslationAudioDbDao {
    /**
     * Returns the new row id; leaving id null lets SQLite assign it.
     */
    @Insert
    fun insert(users : TranslationAudioDbEntity): Long

    @Delete
    fun delete(user: TranslationAudioDbEntity)

    @Query("SELECT * FROM TranslationAudio")
    fun getAll(): List<TranslationAudioDbEntity>

    @Query("SELECT * FROM TranslationAudio WHERE orderId = :orderId AND audioFileName IN (:audioFiles)")
    fun getByOrderidAndAudio(orderId:String, audioFiles:List<String>) : List<TranslationAudioDbEntity>

    /**
     * Returns a list because nothing makes orderId with audioFileName unique.
     */
    @Query("SELECT * FROM TranslationAudio WHERE orderId = :orderId AND audioFileName = :fileName")
    fun getEntityByOrderAndFileName(orderId: String,fileName: String) : List<TranslationAudioDbEntity>
}
