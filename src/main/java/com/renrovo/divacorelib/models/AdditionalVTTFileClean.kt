/*
 * Same VTT file shape with non-null fields, defaulting to the text type and an empty URL, for JSON
 * and Java serialization.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AdditionalVTTFileClean (
        @SerializedName("type")
        val type: VttType = VttType.text,
        @SerializedName("fileUrl")
        val fileUrl: String = ""
) : Serializable {
    companion object{
        private const val serialVersionUID = 123L
    }
}
