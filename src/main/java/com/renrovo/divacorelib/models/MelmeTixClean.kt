package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default, so MelmeTixClean() builds a complete instance with blank strings and
 * chatEnabled false. Its keys match MelmeTix, so one JSON shape fills either class.
 */
data class MelmeTixClean(

    @SerializedName("clientId")
    val clientId: String = "",

    @SerializedName("influencerChatButtonColor")
    val influencerChatButtonColor: String = "",

    @SerializedName("widgetThemeUrl")
    val widgetThemeUrl: String = "",

    @SerializedName("chatEnabled")
    val chatEnabled: Boolean = false
) : Serializable {
    companion object {
        private const val serialVersionUID = 123L
    }
}
