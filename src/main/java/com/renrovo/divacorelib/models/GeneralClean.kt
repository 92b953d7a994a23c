/*
 * Holds the same twenty-three general keys as General, each non-null and without a default, so
 * whoever builds it must supply every value. The flags become plain Booleans and the numbers stay
 * exact BigDecimals, so callers can read them without null checks.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Non-null form of General, filled from the defaults where the settings leave a field out.
 */
data class GeneralClean(
        @SerializedName("audioSelectionMethod") val audioSelectionMethod: AudioSelectionMethod,
        @SerializedName("backgroundImage") val backgroundImage: String,
        @SerializedName("closedCaptionSelectionMethod") val closedCaptionSelectionMethod: ClosedCaptionSelectionMethod,
        @SerializedName("culture") val culture: String,
        @SerializedName("expectedLiveDuration") val expectedLiveDuration: BigDecimal,
        @SerializedName("increaseLiveDuration") val increaseLiveDuration: BigDecimal,
        @SerializedName("isCommentaryBadgeVisible") val isCommentaryBadgeVisible: Boolean,
        @SerializedName("isCommentaryFilteredByChapter") val isCommentaryFilteredByChapter: Boolean,
        @SerializedName("isMiddleTimelineEventsLineEnabled") val isMiddleTimelineEventsLineEnabled: Boolean,
        @SerializedName("isMultiViewModeSwitchEnabled") val isMultiViewModeSwitchEnabled: Boolean,
        @SerializedName("isTimelineEventsVisibleWithCommentaryOpen") val isTimelineEventsVisibleWithCommentaryOpen: Boolean,
        @SerializedName("isVideoThumbnailPreviewEnabled") val isVideoThumbnailPreviewEnabled: Boolean,
        @SerializedName("jumpLargeGaps") val jumpLargeGaps: Boolean,
        @SerializedName("liveAutoStart") val liveAutoStart: Boolean,
        @SerializedName("liveBackOff") val liveBackOff: BigDecimal,
        @SerializedName("minimalLayoutWidth") val minimalLayoutWidth: BigDecimal,
        @SerializedName("pipMode") val pipMode: Boolean,
        @SerializedName("relevantCommentaryStartsVisible") val relevantCommentaryStartsVisible: Boolean,
        @SerializedName("resolveManifestUrl") val resolveManifestUrl: Boolean,
        @SerializedName("smallGapLimit") val smallGapLimit: BigDecimal,
        @SerializedName("trackVideoDataManifest") val trackVideoDataManifest: Boolean,
        @SerializedName("videoAnalyticsEventFrequency") val videoAnalyticsEventFrequency: BigDecimal,
        @SerializedName("iosOverrides") val iosOverrides: String
) : Serializable {
    // Placed in the companion so it becomes a static field of GeneralClean, where Java
    // serialization looks for it.
    companion object {
        /**
         * A fixed value keeps old streams readable; a field missing from such a stream comes back
         * as null or false, whatever its declared type.
         */
        private const val serialVersionUID = 123L
    }
}
