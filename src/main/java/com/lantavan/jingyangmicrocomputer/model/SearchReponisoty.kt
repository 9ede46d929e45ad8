/*
 * Keeps a most-recent-first search history as one comma-joined string in shared preferences, and
 * each subclass picks its own preference key through setLocalKey, which the base constructor
 * calls.
 */
package com.lantavan.jingyangmicrocomputer.model

import android.content.Context

import com.lantavan.jingyangmicrocomputer.util.SharedPreferencesUtils

abstract class SearchReponisoty {

    abstract fun setLocalKey(): Unit

    private val SEARCH_HISTORY_MAX=10

    open var KEY_SEARCH_TAG = "keySearchTagDoc"

    /**
     * Runs after the KEY_SEARCH_TAG default above is assigned, so the key the subclass sets
     * overwrites it.
     */
    init {
        setLocalKey()
    }

    fun addTag(context: Context, tagName: String) {
        val localTag = getAllTag(context)
        if (localTag.find { it==tagName } != null) {
            localTag.remove(tagName)
        }
        localTag.add(0,tagName)
        // Checked after inserting, so the list keeps at most nine entries: nine saved tags plus a
        // new one make ten, and the oldest is dropped.
        if (localTag.size>=SEARCH_HISTORY_MAX){
            localTag.removeAt(localTag.size-1)
        }
        saveTag(context, localTag)
    }

    fun getAllTag(context: Context): MutableList<String> {
        val localTagStr = SharedPreferencesUtils.getParam(context, KEY_SEARCH_TAG, "") as String
        if (localTagStr.isBlank()) {
            return ArrayList()
        } else {
            return localTagStr.split(",").toMutableList()
        }
    }

    fun deleteAllTag(context: Context) {
        SharedPreferencesUtils.setParam(context, KEY_SEARCH_TAG, "")
    }

    fun saveTag(context: Context, tags: MutableList<String>) {
        SharedPreferencesUtils.setParam(context, KEY_SEARCH_TAG, tags.reduce { acc, s -> acc + "," + s })
    }
}
