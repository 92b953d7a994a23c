/*
 * Two ways of choosing an audio track, by title or by lang, each carrying one lowercase string
 * shared by the Gson names, toString, encode and decode.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.util.Locale

/**
 * lang or title
 * 
 */
enum class AudioSelectionMethod(val value: String) {

    @SerializedName("title")
    title("title"),

    @SerializedName("lang")
    lang("lang");

    override fun toString(): String {
        return value
    }


    companion object {
        fun encode(o: Any?): String? {
            return if (o is AudioSelectionMethod)
                o.toString()
            else
                null
        }

        /**
         * Compares lowercased text, so "Lang" gives lang; null or unmatched input gives null.
         */
        fun decode(o: Any?): AudioSelectionMethod? {
            return (if (o == null) null else o.toString().toLowerCase(Locale.ROOT)).let { value ->
                AudioSelectionMethod.values().firstOrNull { value == it.toString().toLowerCase(Locale.ROOT) }
            }
        }
    }
}
