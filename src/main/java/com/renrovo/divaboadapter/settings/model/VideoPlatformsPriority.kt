/*
 * Two lists of source attributes: default must be present, while chromecast may be null.
 */
package com.renrovo.divaboadapter.settings.model

data class VideoPlatformsPriority(
        val chromecast : List<VideoPlatformAttributes>?,
        val default : List<VideoPlatformAttributes>
)
