package com.renrovo.divamobilelib.extensions

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getMandatoryString(name: String): String {
    // takes an optional string, and throws an exception if no value is found
    val value = this.optString(name)
    // optString returns an empty string for a missing key, so missing and empty values both throw.
    if (value.isNullOrEmpty()) throw Exception("$name is mandatory")
    return value
}

/**
 * The array's elements in order, as a sequence that reads them lazily.
 */
fun JSONArray.toIterable(): Iterable<Any?> = (0 until length()).map { opt(it) }

/**
 * The array's elements as objects, null where an element is not one.
 */
fun JSONArray.items(): List<JSONObject?> = (0 until length()).map { optJSONObject(it) }
