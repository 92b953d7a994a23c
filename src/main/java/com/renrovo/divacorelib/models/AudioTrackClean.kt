/*
 * Carries the same three required strings as the plain audio track, id, selector and label,
 * Java-serializable with the same version number.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AudioTrackClean (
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
