package com.renrovo.divaboadapter.feedpublisher.model

/**
 * One way to play the video: its url, format, DRM attributes per DRM type and DVR type.
 */
data class Source(
    val name: String = "",
    val uri: String = "",
    val format: String = "",
    val drm: Map<String?, DrmAttributes> = emptyMap(),
    val dvrType: String? = null,
    val origin: String? = null
) {
    data class DrmAttributes(
        val licenseUrl: String? = null,
        val contentKeyData: String? = null,
        val provider: String? = null
    )
}
