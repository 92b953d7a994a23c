/*
 * Maps one video's metadata JSON onto twenty-five properties. Every parameter has a default, so
 * Kotlin also emits a no-argument constructor that Gson uses when reading: a missing videoId keeps
 * its default, and every other missing key stays null. The trim points and expectedDuration are
 * BigDecimal, so they keep the exact JSON number, while programDateTime arrives as text. The
 * lists, the customAttributes map and nested sections such as multicam and recommendation all stay
 * nullable.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Video metadata as read from the back office. Only videoId must be given; cleanVideoMetadata
 * fills every other field from the defaults.
 */
data class VideoMetadata(
        @SerializedName("videoId") val videoId: String = "",
        @SerializedName("title") val title: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("eventId") val eventId: String? = null,
        @SerializedName("programDateTime") val programDateTime: String? = null,
        @SerializedName("trimIn") val trimIn: BigDecimal? = null,
        @SerializedName("trimOut") val trimOut: BigDecimal? = null,
        @SerializedName("expectedDuration") val expectedDuration: BigDecimal? = null,
        @SerializedName("assetState") val assetState: AssetState? = null,
        @SerializedName("stereoMode") val stereoMode: StereoMode? = null,
        @SerializedName("ad") val ad: String? = null,
        @SerializedName("sources") val sources: List<VideoSource>? = null,
        @SerializedName("audioTracks") val audioTracks: List<AudioTrack>? = null,
        @SerializedName("defaultAudioTrackId") val defaultAudioTrackId: String? = null,
        @SerializedName("dvrType") val dvrType: DvrType? = null,
        @SerializedName("capabilities") val capabilities: Capabilities? = null,
        @SerializedName("customDataPanels") val customDataPanels: List<CustomDataPanel>? = null,
        @SerializedName("multicam") val multicam: Multicam? = null,
        @SerializedName("overlayThumbnailUrl") val overlayThumbnailUrl: String? = null,
        @SerializedName("videoLists") val videoLists: List<VideoList>? = null,
        @SerializedName("socialSharing") val socialSharing: SocialSharing? = null,
        @SerializedName("customActions") val customActions: List<CustomAction>? = null,
        @SerializedName("customAttributes") val customAttributes: Map<String, String>? = null,
        @SerializedName("recommendation") val recommendation: Recommendation? = null,
        @SerializedName("behaviour") val behaviour: Behaviour? = null
) : Serializable {
    companion object {
        /**
         * Fixed so older Java-serialized metadata still reads after fields change; fields missing
         * from the stream come back null.
         */
        private const val serialVersionUID = 123L
    }
}
