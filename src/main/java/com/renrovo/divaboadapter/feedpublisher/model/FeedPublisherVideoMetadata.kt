package com.renrovo.divaboadapter.feedpublisher.model

/**
 * A video as the feed publisher describes it: its sources with their DRM per scheme, audio
 * tracks, capabilities and custom attributes. Times are in milliseconds.
 */
data class FeedPublisherVideoMetadata(
    val videoId: String = "",
    val title: String = "",
    val image: String = "",
    val event: Event = Event(),
    val programDateTime: Long = 0,
    val trimIn: Long = 0,
    val trimOut: Long = -1,
    val expectedDuration: Long = 0,
    val assetState: String? = null,
    val sources: MutableList<Source> = mutableListOf(),
    val audioTracks: List<AudioTrack> = emptyList(),
    val capabilities: Capabilities = Capabilities(),
    val customAttributes: Map<String, String> = emptyMap()
) {
    data class Event(val id: String = "")
}
