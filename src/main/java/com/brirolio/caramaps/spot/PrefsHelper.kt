/*
 * Stores and reads string and long values in one private SharedPreferences file. init must run
 * before any read or write, because prefs is lateinit and accessing it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.brirolio.caramaps.spot

import android.content.Context
import android.content.SharedPreferences

object PrefsHelper {
    private const val PREFS_NAME = "CaraSpot"
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun write(key: String, value: String){
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putString(key, value)
        // commit writes synchronously on the calling thread.
        editor.commit()
    }

    fun write(key: String, value: Long) {
        val editor: SharedPreferences.Editor = prefs.edit()
        editor.putLong(key, value)
        editor.commit()

    }

    /**
     * Returns the given default when the key is absent.
     */
    fun read(key: String, value: String): String? {
        return prefs.getString(key, value)

    }

    fun read(key: String, value: Long): Long? {
        return prefs.getLong(key, value)

    }
}
