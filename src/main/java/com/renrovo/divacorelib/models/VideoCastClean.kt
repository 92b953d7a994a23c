/*
 * Holds the same cast settings as VideoCast with non-null types, so readers need no null checks;
 * any field the constructor call omits takes the default shown.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoCastClean(
    @SerializedName(value = "castBackground")
    val castBackground: String = "",

    @SerializedName(value = "chromecastAppID")
    val chromecastAppID: String = "",

    @SerializedName(value = "isAirplayEnabled")
    val isAirplayEnabled: Boolean = true,

    @SerializedName(value = "useCredentials")
    val useCredentials: Boolean = false,
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 123
    }
}
