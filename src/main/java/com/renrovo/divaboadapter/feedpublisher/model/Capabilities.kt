package com.renrovo.divaboadapter.feedpublisher.model

/**
 * The features the feed publisher enables for the video.
 */
data class Capabilities(
    val score: Boolean = false,
    val commentary: Boolean = false,
    val timeline: Boolean = false,
    val multicam: Boolean = false,
    val multicam360: Boolean = false,
    val dataPanels: Boolean = false,
    val cc: Boolean = true
)
