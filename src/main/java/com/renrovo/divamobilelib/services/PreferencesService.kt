/*
 * Wraps one private SharedPreferences file, named by KEY, with typed getters and setters for ints
 * and strings, plus a dedicated access-token entry. Writes go through edit() and apply(), so
 * readers see them at once while the write to storage happens in the background.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.content.SharedPreferences

class PreferencesService(val context: Context) : DivaService() {

    private val sharedPreferences: SharedPreferences

    init {
        this.sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
    }

    /**
     * A missing key reads as 0, which cannot be told apart from a stored 0.
     */
    fun getInt(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }

    /**
     * Returns an empty string instead of null when the token is absent.
     */
    fun getMelmeTixAccessToken() : String = sharedPreferences.getString("melmeTixAccessToken", "") ?: ""

    fun setMelmeTixAccessToken(value : String) {
        sharedPreferences.edit().apply {
            putString("melmeTixAccessToken", value)
            apply()
        }
    }

    /**
     * The caller chooses the fallback; with the default, a missing key returns null.
     */
    fun getString(key: String, defaultValue: String? = null): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    fun removeKey(key: String) {
        sharedPreferences.edit().apply {
            remove(key)
            apply()
        }
    }

    fun saveInt(key: String, value: Int) {
        sharedPreferences.edit().apply {
            putInt(key, value)
            apply()
        }
    }

    fun saveString(key: String, value: String?) {
        sharedPreferences.edit().apply {
            putString(key, value)
            apply()
        }
    }

    companion object {
        val KEY = "divapreferences"

    }
}
