/*
 * Maps settings JSON keys one to one onto nullable colour strings; because every parameter
 * defaults to null, Kotlin also emits a no-argument constructor, which Gson uses when it reads the
 * class, so a missing key stays null.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Player colours as #RRGGBB strings; every field may be absent.
 */
data class Colours(
        @SerializedName("base2") val base2: String? = null,
        @SerializedName("base3") val base3: String? = null,
        @SerializedName("overlayHighlightFg") val overlayHighlightFg: String? = null,
        @SerializedName("overlayHighlightFgLight") val overlayHighlightFgLight: String? = null,
        @SerializedName("chatButtonBackgroundColor") val chatButtonBackgroundColor: String? = null,
        @SerializedName("controlbarProgressBarBg") val controlbarProgressBarBg: String? = null,
        @SerializedName("chromecastProgressBarBg") val chromecastProgressBarBg: String? = null,
        @SerializedName("alertHighlightFg") val alertHighlightFg: String? = null,
        @SerializedName("highlightsTopBarBg") val highlightsTopBarBg: String? = null,
        @SerializedName("settingBtnBg") val settingBtnBg: String? = null
) : Serializable {
    companion object {
        /**
         * Kept fixed so Java serialization still accepts objects written before fields were added
         * or removed.
         */
        private const val serialVersionUID = 123L
    }
}
