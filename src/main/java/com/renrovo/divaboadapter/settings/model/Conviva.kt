/*
 * Conviva analytics settings: keys, names, the touchstone URL and an enable flag.
 */
package com.renrovo.divaboadapter.settings.model

import com.renrovo.divacorelib.models.VideoMetadataClean

data class Conviva(
        val cdnName : String,
        val customerKey : String,
        val enabled : Boolean,
        val playerName : String,
        val touchstoneUrl : String,
        var customTagGenerator: ((VideoMetadataClean) -> Map<String, String>)? = null
)
