/*
 * Holds cast settings as JSON-mapped, serializable values whose fields are all nullable, so an
 * explicit JSON null is kept as null instead of falling back to the defaults shown.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoCast(
    @SerializedName(value = "castBackground")
    val castBackground: String? = "",

    @SerializedName(value = "chromecastAppID")
    val chromecastAppID: String? = "",

    @SerializedName(value = "isAirplayEnabled")
    val isAirplayEnabled: Boolean? = true,

    @SerializedName(value = "useCredentials")
    val useCredentials: Boolean? = false,
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 123
    }
}
