/*
 * Carries the same JSON keys as MediaTracking, but setting6 through setting9 are non-null Strings
 * with the same template defaults, while type and setting2 to setting5 stay nullable. The
 * constructor parameter order differs from MediaTracking, so positional calls do not carry over
 * between them.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MediaTrackingClean (
    @SerializedName("setting6")
    val setting6: String = "{p.platform} - {p.device}",
    @SerializedName("setting7")
    val setting7: String = "{Run.sessionID}",
    @SerializedName("setting8")
    val setting8: String = "{n:v.title}",
    @SerializedName("setting9")
    val setting9: String = "title={n:v.title};eventName={n:v.title};cdn=Akamai;show={n:v.title};" +
        "playerId=Diva;",
    @SerializedName("type")
    val type: MediaTrackingType? = null,
    @SerializedName("setting2")
    val setting2: String? = null,
    @SerializedName("setting3")
    val setting3: String? = null,
    @SerializedName("setting4")
    val setting4: String? = null,
    @SerializedName("setting5")
    val setting5: String? = null

): Serializable {
    companion object {
        /**
         * Same version number as MediaTracking, though the two classes are unrelated types.
         */
        private const val serialVersionUID : Long = 123
    }
}
