package com.renrovo.divaboadapter.feedpublisher.model

/**
 * One way to play the video: its url, format, DRM attributes per DRM type, DVR, DAI and HDR types.
 */
data class Source(
    val daiType: String? = null,
    val drm: Map<String?, DrmAttributes> = emptyMap(),
    val dvrType: String? = null,
    val format: String = "",
    val hdrType: String? = null,
    val name: String = "",
    val offset: Long? = null,
    val uri: String = "",
    val origin: String? = null
) {
    data class DrmAttributes(
        val licenseUrl: String? = null,
        val contentKeyData: String? = null,
        val provider: String? = null
    )
}
