/*
 * Reuses SearchReponisoty, overriding setLocalKey to assign its own KEY_SEARCH_TAG value.
 */
package com.lantavan.jingyangmicrocomputer.model

class InformationSearchReponsitory : SearchReponisoty() {
    override fun setLocalKey() {
        KEY_SEARCH_TAG = "keySearchTagInfomation"
    }

}
