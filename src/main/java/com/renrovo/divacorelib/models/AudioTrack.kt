/*
 * Describes one audio track by id, selector and label, all required non-null strings mapped to
 * same-named JSON keys, and Java-serializable.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AudioTrack (
        @SerializedName("id")
        val id: String,
        @SerializedName("selector")
        val selector: String,
        @SerializedName("label")
        val label: String
) : Serializable {
    companion object{
        private const val serialVersionUID = 123L
    }
}
