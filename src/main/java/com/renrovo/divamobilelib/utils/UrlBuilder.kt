/*
 * Appends the stored params to url as key=value pairs joined by & after "?", without encoding
 * them. A repeated key overwrites the earlier value, and with no params the result is url followed
 * by "?".
 */
package com.renrovo.divamobilelib.utils

class UrlBuilder(var url: String) {
    var params: MutableMap<String, String> = mutableMapOf()

    fun addParam(key: String, value: String) {
        params[key] = value
    }

    fun build(): String {
        val strings = params.entries.map { entry -> String.format("%s=%s", entry.key, entry.value) }
        val encoded = strings.joinToString("&")
        return String.format("%s?%s", url, encoded)
    }
}
