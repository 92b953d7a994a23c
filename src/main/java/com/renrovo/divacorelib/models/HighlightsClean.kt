package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Non-null form of Highlights with the same JSON keys, so readers need no null checks. Only
 * startMode has a default, so all four filter lists must be given when it is constructed.
 */
data class HighlightsClean(

    @SerializedName("startMode")
    val startMode: StartMode = StartMode.none,

    @SerializedName("shortFilter")
    val shortFilter: List<String>,

    @SerializedName("mediumFilter")
    val mediumFilter: List<String>,

    @SerializedName("longFilter")
    val longFilter: List<String>,

    @SerializedName("liveFilter")
    val liveFilter: List<String>
) : Serializable {
    companion object {
        private const val serialVersionUID = 123L
    }
}
