/*
 * Builds a DataOverlay from a JSON object's Id, TimeCode and TrackID fields. It returns null
 * instead of throwing when a field is missing or cannot be read.
 */
package com.renrovo.divamobilelib.services.PushEngine

import com.renrovo.divamobilelib.utils.DateParser

import org.json.JSONObject

class DataOverlayParser {
    companion object {
        @JvmStatic
        fun parse(json: JSONObject): DataOverlay? {
            try {
                val id = json.getString("Id")
                // A time code that DateParser cannot parse ends the parse with null, before
                // TrackID is read.
                val time = DateParser.parseIsoDate(json.getString("TimeCode"), null) ?: return null
                val trackId = json.getString("TrackID")

                return DataOverlay(id, time, trackId)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }
    }
}
