/*
 * Holds one playback item's titles, paths, season and episode numbers, rating, genres, duration
 * and images; every field has a default, so an instance can be built with no arguments.
 */
package app.payload

import java.math.BigDecimal

/**
 * Text defaults to empty and numbers to null; genres and images are never null, and the images map
 * can still be changed after construction.
 */
data class NextPlaybackItem(
    val id: String? = "",
    val type: String? = "",
    val title: String? = "",
    val contextualTitle: String? = "",
    val shortDescription: String? = "",
    val tagline: String? = "",
    val path: String? = "",
    val watchPath: String? = "",
    val scopes: List<String>? = null,
    val releaseYear: Int? = null,
    val episodeCount: Int? = null,
    val availableEpisodeCount: Int? = null,
    val availableSeasonCount: Int? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val episodeName: String? = "",
    val showId: String? = "",
    val seasonId: String? = "",
    val hasClosedCaptions: Boolean? = null,
    val averageUserRating: BigDecimal? = null,
    val badge: String? = "",
    val genres: List<String> = arrayListOf(),
    val duration: Int? = null,
    val customId: String? = "",
    val images: MutableMap<String, String> = hashMapOf(),
    val customFields: Any? = null,
)
