/*
 * Holds one video's metadata with every field typed non-null. Each @SerializedName key equals its
 * property name, so Gson reads and writes JSON objects with exactly those keys. trimIn, trimOut
 * and expectedDuration are BigDecimal, so their decimal values stay exact rather than being
 * rounded through double. Nested parts use their own Clean types, and the class is Serializable
 * with a fixed version id.
 */
package com.renrovo.divacorelib.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * Non-null form of VideoMetadata, as the player reads it.
 */
data class VideoMetadataClean(
        @SerializedName("videoId") val videoId: String,
        @SerializedName("title") val title: String,
        @SerializedName("image") val image: String,
        @SerializedName("eventId") val eventId: String,
        @SerializedName("programDateTime") val programDateTime: String,
        @SerializedName("trimIn") val trimIn: BigDecimal,
        @SerializedName("trimOut") val trimOut: BigDecimal,
        @SerializedName("expectedDuration") val expectedDuration: BigDecimal,
        @SerializedName("assetState") val assetState: AssetState,
        @SerializedName("stereoMode") val stereoMode: StereoMode,
        @SerializedName("ad") val ad: String,
        @SerializedName("sources") val sources: List<VideoSourceClean>,
        @SerializedName("audioTracks") val audioTracks: List<AudioTrackClean>,
        @SerializedName("defaultAudioTrackId") val defaultAudioTrackId: String,
        @SerializedName("dvrType") val dvrType: DvrType,
        @SerializedName("capabilities") val capabilities: CapabilitiesClean,
        @SerializedName("customDataPanels") val customDataPanels: List<CustomDataPanelClean>,
        @SerializedName("rokuBifProvision") val rokuBifProvision: RokuBifProvisionClean,
        @SerializedName("additionalVTTFiles") val additionalVTTFiles: List<AdditionalVTTFileClean>,
        @SerializedName("multicam") val multicam: MulticamClean,
        @SerializedName("overlayThumbnailUrl") val overlayThumbnailUrl: String,
        @SerializedName("videoLists") val videoLists: List<VideoListClean>,
        @SerializedName("socialSharing") val socialSharing: SocialSharingClean,
        @SerializedName("customActions") val customActions: List<CustomActionClean>,
        @SerializedName("customAttributes") val customAttributes: Map<String, String>,
        @SerializedName("recommendation") val recommendation: RecommendationClean,
        @SerializedName("behaviour") val behaviour: BehaviourClean
) : Serializable {
    companion object {
        /**
         * Java serialization compares this id when reading an instance back. A stored instance
         * written under a different id fails with InvalidClassException. A fixed id also avoids
         * the computed default, which changes with almost any edit to the class.
         */
        private const val serialVersionUID = 123L
    }
}
