package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with an empty or false default; MelmeTixClean holds the same fields with
 * null not allowed.
 */
data class MelmeTix(

    @SerializedName("clientId")
    val clientId: String? = "",

    @SerializedName("influencerChatButtonColor")
    val influencerChatButtonColor: String? = "",

    @SerializedName("widgetThemeUrl")
    val widgetThemeUrl: String? = "",

    @SerializedName("chatEnabled")
    val chatEnabled: Boolean? = false
) : Serializable {
    companion object {
        private const val serialVersionUID = 123L
    }
}
