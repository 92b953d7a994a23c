/*
 * Defines three severity levels whose string value serves both as the Gson JSON name and as the
 * toString result, with helpers that convert to and from that string.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

@Suppress("unused", "unused", "unused", "unused")
enum class Severity(val value: String) {

    @SerializedName("low") low("low"),
    @SerializedName("normal") normal("normal"),
    @SerializedName("high") high("high");

    override fun toString(): String = value

    companion object {
        fun encode(value: Any?) = (value as? Severity)?.toString()
        fun decode(value: Any?): Severity? {
            value?.run {
                val string = toString().lowercase()
                // An entry passed in matches itself, and any other value matches by lowercased
                // text, so "HIGH" yields high, while null or unmatched input returns null.
                values().firstOrNull { this == it || string == it.toString().lowercase() }
                    ?.run {
                        return this
                    }
            }
            return null
        }
    }
}
