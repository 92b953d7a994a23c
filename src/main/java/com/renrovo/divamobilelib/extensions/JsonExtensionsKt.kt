package com.renrovo.divamobilelib.extensions

import org.json.JSONObject

fun JSONObject.getMandatoryString(name: String): String {
    // takes an optional string, and throws an exception if no value is found
    val value = this.optString(name)
    // optString returns an empty string for a missing key, so missing and empty values both throw.
    if (value.isNullOrEmpty()) throw Exception("$name is mandatory")
    return value
}
