/*
 * One source entry holding a sourceName and a type, plus a drmType that may be null.
 */
package com.renrovo.divaboadapter.settings.model

data class VideoPlatformAttributes(
        val drmType : String?,
        val sourceName : String,
        val type : String
)
