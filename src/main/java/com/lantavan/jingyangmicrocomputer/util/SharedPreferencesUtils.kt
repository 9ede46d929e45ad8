/*
 * Stores, reads and removes simple values in one private SharedPreferences file named share_data.
 * Both setter and getter pick the typed SharedPreferences call from the runtime class name of the
 * value passed in. Because of that, the default value given to getParam decides which type is read
 * back.
 */
package com.lantavan.jingyangmicrocomputer.util

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesUtils {
    /**
     * 保存在手机里面的文件名
     */
    private const val FILE_NAME = "share_data"



    /**
     * 存储数据
     *
     * @param context
     * @param key
     * @param object
     */
    fun setParam(context: Context, key: String?, `object`: Any) {
        // A Kotlin Int passed as Any is boxed to java.lang.Integer, so its simple name is
        // "Integer", not "Int"; any other type, such as Double, matches no branch and nothing is
        // stored.
        val type = `object`::class.java.simpleName
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        when (type) {
            "String" -> {
                editor.putString(key, `object` as String)
            }
            "Integer" -> {
                editor.putInt(key, `object` as Int)
            }
            "Boolean" -> {
                editor.putBoolean(key, `object` as Boolean)
            }
            "Float" -> {
                editor.putFloat(key, `object` as Float)
            }
            "Long" -> editor.putLong(key, `object` as Long)
        }
        // commit writes synchronously before it returns, and its boolean result is ignored; it
        // runs even when no branch matched.
        editor.commit()
    }

    /**
     * 得到保存数据的方法
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    fun getParam(context: Context, key: String?, defaultObject: Any): Any? {
        // If the stored value has a different type than the default, the typed SharedPreferences
        // getter throws ClassCastException; a default of any other type returns null.
        val type = defaultObject::class.java.simpleName
        val sp = context.getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE
        )
        return when (type) {
            "String" -> sp.getString(key, defaultObject as String)
            "Integer" -> sp.getInt(key, defaultObject as Int)
            "Boolean" -> sp.getBoolean(key, defaultObject as Boolean)
            "Float" -> sp.getFloat(key, defaultObject as Float)
            "Long" -> sp.getLong(key, defaultObject as Long)
            else -> null
        }
    }



    /**
     * 清除所有数据
     *
     * @param context
     */
    fun clear(context: Context) {
        val sp = context.getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE
        )
        // Removes every entry in share_data only; other preference files stay untouched.
        sp.edit().clear().commit()
    }

    /**
     * 清空特定key
     * @param context
     */
    fun clearAll(context: Context) {
        val sp = context.getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE
        )
        val editor = sp.edit()
        // Removes only this one literal key and leaves every other entry in the file.
        editor.remove("定义的键名").commit()
    }

}
