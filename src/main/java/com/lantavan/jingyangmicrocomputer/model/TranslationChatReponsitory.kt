/*
 * Stores and reads translated text for one audio file within an order through the DAO. Insertion
 * happens only when no row yet exists for that order and file name, so repeated inserts keep the
 * first text.
 */
package com.lantavan.jingyangmicrocomputer.model

import com.lantavan.jingyangmicrocomputer.db.dao.TranslationAudioDbDao
import com.lantavan.jingyangmicrocomputer.db.entity.TranslationAudioDbEntity

/**
 * Function: 翻译数据Repository
 */
class TranslationChatReponsitory(private val translationAudioDbDao: TranslationAudioDbDao) {

    fun  insertTranslateData(orderId: String,translateText:String,audioFileName: String){
        val tempData = translationAudioDbDao.getEntityByOrderAndFileName(orderId,audioFileName)
        if(tempData.isEmpty()){
            val translationAudioDbEntity = TranslationAudioDbEntity(null,audioFileName,orderId,translateText)
            translationAudioDbDao.insert(translationAudioDbEntity)
        }
    }

    fun getTranslateData(orderId: String,audioFileName: String): List<TranslationAudioDbEntity>{
        return translationAudioDbDao.getEntityByOrderAndFileName(orderId,audioFileName)
    }
}
