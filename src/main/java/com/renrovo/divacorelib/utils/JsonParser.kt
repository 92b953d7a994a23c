/*
 * Converts objects to and from JSON text through one shared Gson instance with default settings.
 */
package com.renrovo.divacorelib.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonParser {
    private val gson: Gson = GsonBuilder()
        .create()

    fun <T> fromJson(json: String, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    fun toJson(src: Any): String {
        return gson.toJson(src)
    }
}
