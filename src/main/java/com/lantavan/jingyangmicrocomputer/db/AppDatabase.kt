/*
 * Room database for the TranslationAudio table at schema version 1, with its schema exported,
 * giving access through one DAO.
 */
package com.lantavan.jingyangmicrocomputer.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lantavan.jingyangmicrocomputer.db.dao.TranslationAudioDbDao
import com.lantavan.jingyangmicrocomputer.db.entity.TranslationAudioDbEntity

@Database(
    entities = [TranslationAudioDbEntity::class],
    version = 1,
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates this getter, which returns the table's DAO.
     */
    abstract val translationAudioDbDao: TranslationAudioDbDao
}
