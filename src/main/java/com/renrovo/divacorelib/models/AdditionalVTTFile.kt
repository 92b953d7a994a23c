/*
 * Holds one extra VTT file as a type and a URL, read from the JSON keys type and fileUrl; both
 * fields may be null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AdditionalVTTFile (
        @SerializedName("type")
        val type: VttType? = VttType.text,
        @SerializedName("fileUrl")
        val fileUrl: String? = ""
) : Serializable {
    companion object{
        private const val serialVersionUID = 123L
    }
}
