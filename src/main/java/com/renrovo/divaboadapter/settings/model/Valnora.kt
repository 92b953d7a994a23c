/*
 * Holds a player account code, CDN name, enabled flag and player name, plus optional replaceable
 * functions that derive tags or content dimensions from VideoMetadataClean.
 */
package com.renrovo.divaboadapter.settings.model

import com.renrovo.divacorelib.models.VideoMetadataClean

data class Valnora(
    val accountCode: String,
    val cdnName: String,
    val enabled: Boolean,
    val playerName: String,
    var customTagGenerator: ((VideoMetadataClean) -> Map<String, String>)? = null,
    var customContentDimensionGenerator: ((VideoMetadataClean) -> ArrayList<String>)? = null
)
