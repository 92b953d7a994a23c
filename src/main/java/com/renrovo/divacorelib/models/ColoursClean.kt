/*
 * Carries the same ten colour keys as Colours, but as non-null strings with no defaults, so every
 * value must be supplied when it is built.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Non-null form of Colours.
 */
data class ColoursClean(
        @SerializedName("base2") val base2: String,
        @SerializedName("base3") val base3: String,
        @SerializedName("overlayHighlightFg") val overlayHighlightFg: String,
        @SerializedName("overlayHighlightFgLight") val overlayHighlightFgLight: String,
        @SerializedName("chatButtonBackgroundColor") val chatButtonBackgroundColor: String,
        @SerializedName("controlbarProgressBarBg") val controlbarProgressBarBg: String,
        @SerializedName("chromecastProgressBarBg") val chromecastProgressBarBg: String,
        @SerializedName("alertHighlightFg") val alertHighlightFg: String,
        @SerializedName("highlightsTopBarBg") val highlightsTopBarBg: String,
        @SerializedName("settingBtnBg") val settingBtnBg: String
) : Serializable {
    companion object {
        /**
         * Fixed, as in Colours; a serialized stream that lacks a field leaves it null, whatever
         * its declared type.
         */
        private const val serialVersionUID = 123L
    }
}
