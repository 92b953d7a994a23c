/*
 * Carries the general section of the settings, one nullable property per JSON key. Numeric
 * settings such as the two live durations, liveBackOff, smallGapLimit and minimalLayoutWidth are
 * BigDecimal, so they keep the exact value written in the file. The flags are nullable Booleans,
 * so a missing key can be told apart from false. Every parameter defaults to null, which lets
 * Kotlin emit a no-argument constructor that Gson can use when reading.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * General player settings as read from the settings file; every field may be absent.
 */
data class General(
        @SerializedName("audioSelectionMethod") val audioSelectionMethod: AudioSelectionMethod? = null,
        @SerializedName("backgroundImage") val backgroundImage: String? = null,
        @SerializedName("closedCaptionSelectionMethod") val closedCaptionSelectionMethod: ClosedCaptionSelectionMethod? = null,
        @SerializedName("culture") val culture: String? = null,
        @SerializedName("expectedLiveDuration") val expectedLiveDuration: BigDecimal? = null,
        @SerializedName("increaseLiveDuration") val increaseLiveDuration: BigDecimal? = null,
        @SerializedName("isCommentaryBadgeVisible") val isCommentaryBadgeVisible: Boolean? = null,
        @SerializedName("isCommentaryFilteredByChapter") val isCommentaryFilteredByChapter: Boolean? = null,
        @SerializedName("isMiddleTimelineEventsLineEnabled") val isMiddleTimelineEventsLineEnabled: Boolean? = null,
        @SerializedName("isMultiViewModeSwitchEnabled") val isMultiViewModeSwitchEnabled: Boolean? = null,
        @SerializedName("isTimelineEventsVisibleWithCommentaryOpen") val isTimelineEventsVisibleWithCommentaryOpen: Boolean? = null,
        @SerializedName("isVideoThumbnailPreviewEnabled") val isVideoThumbnailPreviewEnabled: Boolean? = null,
        @SerializedName("jumpLargeGaps") val jumpLargeGaps: Boolean? = null,
        @SerializedName("liveAutoStart") val liveAutoStart: Boolean? = null,
        @SerializedName("liveBackOff") val liveBackOff: BigDecimal? = null,
        @SerializedName("minimalLayoutWidth") val minimalLayoutWidth: BigDecimal? = null,
        @SerializedName("pipMode") val pipMode: Boolean? = null,
        @SerializedName("relevantCommentaryStartsVisible") val relevantCommentaryStartsVisible: Boolean? = null,
        @SerializedName("resolveManifestUrl") val resolveManifestUrl: Boolean? = null,
        @SerializedName("smallGapLimit") val smallGapLimit: BigDecimal? = null,
        @SerializedName("trackVideoDataManifest") val trackVideoDataManifest: Boolean? = null,
        @SerializedName("videoAnalyticsEventFrequency") val videoAnalyticsEventFrequency: BigDecimal? = null,
        @SerializedName("iosOverrides") val iosOverrides: String? = null
) : Serializable {
    // The serialization constant sits in the companion so that it compiles to a static field of
    // General, which is where Java serialization reads it.
    companion object {
        /**
         * Kept at 123 across changes; an older stream missing a newer field leaves that field
         * null.
         */
        private const val serialVersionUID = 123L
    }
}
