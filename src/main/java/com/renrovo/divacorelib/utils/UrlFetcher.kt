/*
 * Reads a URL's whole body as text, returns it for String or passes it to JsonParser otherwise,
 * and gives null after printing any exception.
 */
package com.renrovo.divacorelib.utils

import java.net.URL

object UrlFetcher {
    inline fun <reified T> fetch(url: String): T? {
        try {
            val json = String(URL(url).readBytes())
            return when (T::class.java) {
                String::class.java -> json as T
                else -> {
                    JsonParser.fromJson(json, T::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
