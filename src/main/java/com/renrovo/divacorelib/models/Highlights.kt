/*
 * Holds a start mode and four filter string lists for short, medium, long and live content, read
 * by Gson. Every field may be null; HighlightsClean carries the same keys as non-null types.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Highlights(

    @SerializedName("startMode")
    val startMode: StartMode? = StartMode.none,

    @SerializedName("shortFilter")
    val shortFilter: List<String>? = null,

    @SerializedName("mediumFilter")
    val mediumFilter: List<String>? = null,

    @SerializedName("longFilter")
    val longFilter: List<String>? = null,

    @SerializedName("liveFilter")
    val liveFilter: List<String>? = null
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID lets Java serialization read stored instances as long as the
         * fields stay compatible.
         */
        private const val serialVersionUID = 123L
    }
}
